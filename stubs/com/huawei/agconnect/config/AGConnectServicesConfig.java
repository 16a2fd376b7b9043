/*
 * Stand-in for AppGallery Connect's service config: reads the app's agconnect-services.json (JSON)
 * from the stream the game gives and keeps its values, the later overlay winning.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private static AGConnectServicesConfig sInstance;
    private final JSONObject mValues = new JSONObject();

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectServicesConfig();
        }
        return sInstance;
    }

    public void overlayWith(LazyInputStream input) {
        try (InputStream in = input.open()) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mValues.put(key, json.get(key));
            }
        } catch (Exception e) {
            android.util.Log.e("AGConnectServicesConfig", "config not read", e);
        }
    }
}
