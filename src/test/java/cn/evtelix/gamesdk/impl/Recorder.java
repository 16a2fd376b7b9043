package cn.evtelix.gamesdk.impl;

import android.os.Handler;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Properties;

import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ConfigUtils;

/** What a channel SDK reported to the fuse layer; and the game's config as a test sets it. */
public class Recorder implements ImplCallback {
    String init, loginFail, pay, exit;
    JSONObject login;

    public void onInitFinish(int code, String msg) { init = code + " " + msg; }
    public void onLoginSuccess(JSONObject extJson, String extChannel, Handler handler) { login = extJson; }
    public void onLoginFail(int code, String msg) { loginFail = code + " " + msg; }
    public void onPayFinish(int code, String msg) { pay = code + " " + msg; }
    public void onExitFinish(int code, String msg) { exit = code + " " + msg; }
    public void onReLoginByFloatWindow(int code, String msg) { }

    /** Sets (null: removes) a key of the loaded game config; gives the old value back. */
    public static String config(android.content.Context context, String key, String value) throws Exception {
        Field field = ConfigUtils.class.getDeclaredField("mProperties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(ConfigUtils.getInstance(context));
        return (String) (value == null ? properties.remove(key) : properties.setProperty(key, value));
    }
}
