/*
 * Wraps one private preferences file holding server addresses, the last app update record and
 * per-day dialog gating. Host reads the addresses back and falls back to config when they are
 * empty, and the update id stored by setAppUpdateInfo keys the update dialog's daily check.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evtelix.gamesdk.base.entity.AppUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地保存：服务器域名、更新信息、弹窗显示时间
 */
public class Utils {

    private static final String SP_NAME = "evtelix_fuse_sp";
    private static final String KEY_SDK_URL = "local_sdk_url";
    private static final String KEY_PAY_URL = "local_pay_url";
    private static final String KEY_UPDATE_ID = "app_update_id";
    private static final String KEY_UPDATE_MODEL = "app_update_model";
    private static final String KEY_UPDATE_URL = "app_update_url";
    private static final String KEY_DIALOG_TIME = "dialog_show_time_";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存服务器返回的域名
     */
    public static void setLocalHost(Context context, String sdkUrl, String payUrl) {
        // Empty strings, as Host.setDefaultHost passes, make both getters return "" so Host falls
        // back to server_url.
        getSp(context).edit().putString(KEY_SDK_URL, sdkUrl).putString(KEY_PAY_URL, payUrl).apply();
    }

    public static String getLocalSdkUrl(Context context) {
        return getSp(context).getString(KEY_SDK_URL, "");
    }

    public static String getLocalPayUrl(Context context) {
        return getSp(context).getString(KEY_PAY_URL, "");
    }

    /**
     * 保存更新信息
     */
    public static void setAppUpdateInfo(Context context, AppUpdate appUpdate) {
        // title, content and is_update are not stored; a null url removes its key.
        getSp(context).edit()
                .putInt(KEY_UPDATE_ID, appUpdate.update_id)
                .putInt(KEY_UPDATE_MODEL, appUpdate.model)
                .putString(KEY_UPDATE_URL, appUpdate.url)
                .apply();
    }

    /**
     * 可选更新弹窗：同一更新每天最多显示一次
     */
    public static boolean getUpdateDialogShowTime(Context context) {
        // A new update id gives a new key, so a fresh update can show on the same day; with no
        // stored update the key is update_0.
        return getDialogShowTimeByTypeId(context, "update_" + getSp(context).getInt(KEY_UPDATE_ID, 0));
    }

    /**
     * 同一类型的弹窗每天最多显示一次：今天还没显示过则记录今天并返回 true
     */
    public static boolean getDialogShowTimeByTypeId(Context context, String typeId) {
        // The check also records the show, so a true result should lead to the dialog; the date
        // uses local time, e.g. a second call today with "update_3" returns false.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences sp = getSp(context);
        if (today.equals(sp.getString(KEY_DIALOG_TIME + typeId, ""))) {
            return false;
        }
        sp.edit().putString(KEY_DIALOG_TIME + typeId, today).apply();
        return true;
    }
}
