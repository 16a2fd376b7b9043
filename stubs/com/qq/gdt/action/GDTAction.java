/*
 * Stand-in for Tencent GDT's action reporting SDK (ad conversions). Nothing is sent: once init has
 * run, each action it gets is kept in `actions` ({"type", "params"}, in order) for a test to read.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {
    public static final List<JSONObject> actions = new CopyOnWriteArrayList<>();
    private static String sUserActionSetId;

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        sUserActionSetId = userActionSetId;
        actions.clear();
    }

    public static void logAction(String type) {
        logAction(type, new JSONObject());
    }

    public static void logAction(String type, JSONObject params) {
        if (sUserActionSetId == null) {
            Log.w("GDTAction", "not initialized, action dropped: " + type);
            return;
        }
        try {
            actions.add(new JSONObject().put("type", type).put("params", params));
        } catch (Exception e) {
            Log.e("GDTAction", "action dropped", e);
        }
    }
}
