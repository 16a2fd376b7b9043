/*
 * Builds the own-account server calls: each public method puts its arguments into a map, post
 * turns the map into a JSON body, and VolleyRequest sends it to the SDK host plus a fixed path,
 * answering through the callback. getPayPageUrl makes no request and only builds the pay page
 * address on the pay host.
 */
package cn.evtelix.core.nat;

import android.content.Context;

import cn.evtelix.core.inter.IRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自有账号SDK的服务器接口
 */
public class RequestEvtelix {

    private static void post(Context context, String path, Map<String, ?> params, IRequestCallback callback) {
        JSONObject json = new JSONObject();
        // A failed put ends the loop; the keys added before it are still sent.
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is appended to whatever Host.getSdkHost returns, so a base ending in '/' gives
        // a doubled slash.
        VolleyRequest.post(context, Host.getSdkHost(context) + path, json, callback);
    }

    public static void initHost(Context context, IRequestCallback callback) {
        // Sends an empty JSON object as the body.
        post(context, "/core/host", new HashMap<String, String>(), callback);
    }

    /**
     * 登录：0 账号密码，1 手机号验证码，2 token
     */
    public static void verifyUserLogin(Context context, int loginType, HashMap<String, String> params, IRequestCallback callback) {
        // Copies the caller's map so adding type leaves it unchanged; type replaces any same-named
        // key, e.g. loginType 1 with {phone, code} sends {phone, code, type: 1}.
        HashMap<String, Object> map = new HashMap<String, Object>(params);
        map.put("type", loginType);
        post(context, "/core/login", map, callback);
    }

    public static void registerByAccount(Context context, String account, String password, IRequestCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("password", password);
        post(context, "/core/register", map, callback);
    }

    public static void sendVerifyCode(Context context, String phoneNumber, IRequestCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        post(context, "/core/code", map, callback);
    }

    public static void modifyPassword(Context context, String userId, String phoneNumber, String verifyCode, String newPwd, IRequestCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // A null userId is sent as an empty string; the other three values go as given.
        map.put("user_id", userId == null ? "" : userId);
        map.put("phone", phoneNumber);
        map.put("code", verifyCode);
        map.put("password", newPwd);
        post(context, "/core/password/reset", map, callback);
    }

    public static void userLoginOut(Context context, String token, IRequestCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // A null token is sent as an empty string.
        map.put("token", token == null ? "" : token);
        post(context, "/core/logout", map, callback);
    }

    /**
     * 支付页地址，params 为订单的查询串
     */
    public static String getPayPageUrl(Context context, String params) {
        // params is appended after '?' unchanged, so it must already be an encoded query string,
        // e.g. order_id=1 gives pay host plus /core/pay?order_id=1.
        return Host.getPayHost(context) + "/core/pay?" + params;
    }
}
