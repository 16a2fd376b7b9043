/*
 * Stand-in for Baidu's action reporting SDK (ad conversions). Nothing is sent: once init has run,
 * each action it gets is kept in `actions` ({"type", "params"}, in order) for a test to read. The
 * activation interval and the privacy status have nothing to do here: their setters are empty.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduAction {
    public static final List<JSONObject> actions = new CopyOnWriteArrayList<>();
    private static long sAppId = -1;
    private static boolean sPrintLog;
    private static String sOaid;

    public static void init(Context context, long appId, String appSecret) {
        sAppId = appId;
        actions.clear();
    }

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid;
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void logAction(String type) {
        logAction(type, new JSONObject());
    }

    public static void logAction(String type, JSONObject params) {
        if (sAppId < 0) {
            Log.w("BaiduAction", "not initialized, action dropped: " + type);
            return;
        }
        try {
            actions.add(new JSONObject().put("type", type).put("params", params).put("oaid", sOaid));
            if (sPrintLog) {
                Log.d("BaiduAction", type + " " + params);
            }
        } catch (Exception e) {
            Log.e("BaiduAction", "action dropped", e);
        }
    }
}
