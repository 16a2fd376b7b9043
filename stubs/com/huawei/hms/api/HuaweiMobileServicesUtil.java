/*
 * Stand-in for HMS Core's entry point: keeps the game's Application, as HMS does before any call.
 */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
