/*
 * Stand-in for the HUAWEI game buoy (the floating game-center icon): it records whether the icon
 * is shown on the game's activity.
 */
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    private static boolean sShown;

    public void showFloatWindow() {
        sShown = true;
    }

    public void hideFloatWindow() {
        sShown = false;
    }
}
