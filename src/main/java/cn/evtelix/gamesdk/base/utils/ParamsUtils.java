/*
 * Typed accessors over the game config: each getter reads one key through ConfigUtils and converts
 * it, so a missing key yields "", 0 or false rather than an error.
 */
package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 游戏配置参数
 */
public class ParamsUtils {

    private static final String GROUP = "GameGroup";

    private static String read(Context context, String key) {
        return ConfigUtils.getInstance(context).readProperties(GROUP, key);
    }

    private static int readInt(Context context, String key) {
        String value = read(context, key);
        try {
            // Values arrive trimmed, so " 7 " reads as 7; an empty value gives 0 silently, while
            // "7a" logs an error and also gives 0, so 0 cannot tell unset from malformed.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.e("配置项 " + key + " 不是数字 : " + value);
            return 0;
        }
    }

    private static boolean readBoolean(Context context, String key) {
        String value = read(context, key);
        // Only "true" in any letter case or exactly "1" count; "yes" or "2" read as false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getCid(Context context) {
        return readInt(context, "cid");
    }

    public static int getFormId(Context context) {
        return readInt(context, "form_id");
    }

    public static String getGid(Context context) {
        return read(context, "gid");
    }

    public static String getGameSite(Context context) {
        return read(context, "game_site");
    }

    public static String getAid(Context context) {
        return read(context, "aid");
    }

    public static String getRealAppId(Context context) {
        return read(context, "real_app_id");
    }

    public static boolean getOWNDebug(Context context) {
        return readBoolean(context, "own_debug");
    }

    public static boolean getHasSplashFlag(Context context) {
        return readBoolean(context, "has_splash");
    }

    /**
     * 服务器地址
     */
    public static String getServerUrl(Context context) {
        return read(context, "server_url");
    }
}
