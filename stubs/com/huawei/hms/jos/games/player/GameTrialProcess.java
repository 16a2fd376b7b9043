/*
 * Stand-in for the HUAWEI game trial handler: the game's answer to a trial's end and to the
 * real-name check. The stand-in keeps it; it has no trial mode that would call it.
 */
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean hasRealName);
}
