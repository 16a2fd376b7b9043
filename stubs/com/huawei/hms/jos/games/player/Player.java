/*
 * Stand-in for the HUAWEI game player: made from the signed-in account and the app (see
 * PlayersClientImpl).
 */
package com.huawei.hms.jos.games.player;

public class Player {
    final String mDisplayName;
    final String mPlayerId;
    final String mOpenId;
    final String mUnionId;
    final String mAccessToken;
    final String mSignTs;
    final String mPlayerSign;
    final String mOpenIdSign;

    Player(String displayName, String playerId, String openId, String unionId, String accessToken,
           String signTs, String playerSign, String openIdSign) {
        mDisplayName = displayName;
        mPlayerId = playerId;
        mOpenId = openId;
        mUnionId = unionId;
        mAccessToken = accessToken;
        mSignTs = signTs;
        mPlayerSign = playerSign;
        mOpenIdSign = openIdSign;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    /**
     * This stub always returns 1, while the HUAWEI game service reports the player's actual level.
     */
    public int getLevel() {
        return 1;
    }

    public String getSignTs() {
        return mSignTs;
    }

    public String getPlayerSign() {
        return mPlayerSign;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getOpenIdSign() {
        return mOpenIdSign;
    }
}
