/*
 * Static logging under one tag: d and i print only while the DEBUG flag is true, while e and
 * logHandler print every time.
 */
package cn.evtelix.gamesdk.base.utils;

import android.util.Log;

/**
 * 日志：d 和 i 只在 DEBUG 时输出
 */
public class Logger {

    private static final String TAG = "EvtelixSdk";

    /**
     * Public and non-final, so debug output can be switched on at runtime.
     */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 关键流程日志，总是输出
     */
    public static void logHandler(String msg) {
        Log.i(TAG, msg);
    }
}
