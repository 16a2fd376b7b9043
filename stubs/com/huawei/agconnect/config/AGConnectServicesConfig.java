/*
 * Stand-in for AppGallery Connect's service config. Nothing here reads the app's
 * agconnect-services.json, so overlayWith has nothing to do.
 */
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private static AGConnectServicesConfig sInstance;

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectServicesConfig();
        }
        return sInstance;
    }

    public void overlayWith(LazyInputStream input) {
    }
}
