/*
 * Stand-in for HMS Core's entry point. No stand-in needs the game's Application, so setting it
 * does nothing.
 */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
    }
}
