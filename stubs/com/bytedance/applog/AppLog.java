/*
 * Stand-in for the ByteDance AppLog SDK (TikTok/Ocean Engine reporting). Nothing is sent: once
 * init has run, each event it gets (the page events of onResume/onPause and GameReportHelper's) is
 * kept in `events` ({"event", "params"}, in order) for a test to read.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private static InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        events.clear();
    }

    public static void onResume(Context context) {
        onEventV3("page_resume", new JSONObject());
    }

    public static void onPause(Context context) {
        onEventV3("page_pause", new JSONObject());
    }

    public static void onEventV3(String event, JSONObject params) {
        if (sConfig == null) {
            return;
        }
        try {
            events.add(new JSONObject().put("event", event).put("params", params));
        } catch (Exception e) {
            if (sConfig.mLogger != null) {
                sConfig.mLogger.log("event dropped: " + event, e);
            }
        }
    }
}
