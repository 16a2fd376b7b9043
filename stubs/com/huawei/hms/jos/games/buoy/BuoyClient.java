/*
 * Stand-in for the HUAWEI game buoy (the floating game-center icon). There is no game center to
 * show it, so showing and hiding it do nothing.
 */
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    public void showFloatWindow() {
    }

    public void hideFloatWindow() {
    }
}
