/*
 * Stand-in for the HUAWEI game trial handler: the game's answer to a trial's end and to the
 * real-name check. The players client's stand-in keeps it and calls it when a test says so.
 */
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean hasRealName);
}
