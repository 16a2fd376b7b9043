/*
 * Stand-in for the HUAWEI player's extra info: real name, adult, and play time of the session.
 * The stand-in's accounts have no real-name data, so both flags are false.
 */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final String mPlayerId;
    private final long mPlayerDuration;

    PlayerExtraInfo(String playerId, long playerDuration) {
        mPlayerId = playerId;
        mPlayerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return false;
    }

    public boolean getIsAdult() {
        return false;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public long getPlayerDuration() {
        return mPlayerDuration;
    }
}
