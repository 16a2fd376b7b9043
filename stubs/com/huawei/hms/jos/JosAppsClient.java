/*
 * Stand-in for the HUAWEI JOS apps client: init marks the game's JOS services started.
 */
package com.huawei.hms.jos;

public class JosAppsClient {
    private static boolean sInited;

    public void init() {
        sInited = true;
    }
}
