/*
 * Builds and sends the fuse SDK's server requests. Each public method fills a JSON body with its
 * own fields, then post adds any common device and game parameters the body lacks and sends it
 * through VolleyRequest. Every call except initHost goes to the host HostFuse resolves at that
 * moment, while initHost asks the configured default server. Responses are copied into the
 * game-side ResultInfo before reaching the caller's callback. init sets up FuseParamMap, whose
 * values fill the common keys.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;

import cn.evtelix.core.nat.VolleyRequest;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合SDK网络请求: JSON POST with FuseParamMap's common params and the call's own.
 */
public class RequestFuse {

    /**
     * These keys are added to every request body from FuseParamMap; a key the call has already set
     * is not overwritten.
     */
    private static final String[] COMMON_KEYS = {"gid", "game_site", "cid", "form_id", "aid",
            "channel_version", "channel_alias", "server_version", "client_version", "game_version_code",
            "game_version_name", "operators", "screen", "simulator", "imei", "imsi", "device_id",
            "serial_number", "mac", "uuid", "nat", "os", "os_version", "model", "mfrs", "mobile_brand"};

    public static void init(Context context) {
        FuseParamMap.init(context);
    }

    /**
     * 获取域名: asked of the configured server
     */
    public static void initHost(Context context, IRequestCallback callback) {
        // Uses the config's server URL rather than getSdkHostUrl, since this request is the one
        // that fetches the host.
        post(context, HostFuse.getDefaultHostUrl(), "/fuse/host", new JSONObject(), callback);
    }

    public static void initSdk(Context context, JSONObject extendJson, IRequestCallback callback) {
        JSONObject params = new JSONObject();
        // A null extension is replaced by an empty object, so the body always carries an ext
        // field.
        put(params, "ext", extendJson == null ? new JSONObject() : extendJson);
        post(context, "/fuse/init", params, callback);
    }

    public static void userLoginVerify(Context context, JSONObject extJson, IRequestCallback callback) {
        JSONObject params = new JSONObject();
        // Unlike initSdk, a null extJson is passed as is; JSONObject.put with a null value removes
        // the key, so ext is then left out.
        put(params, "ext", extJson);
        post(context, "/fuse/login/verify", params, callback);
    }

    public static void createOrder(Context context, GameChargeInfo payInfo, IRequestCallback callback) {
        JSONObject params = new JSONObject();
        // Each getter value goes in with its own type, and a null value leaves that key out of the
        // body.
        put(params, "user_id", payInfo.getUserId());
        put(params, "amount", payInfo.getAmount());
        put(params, "price", payInfo.getPrice());
        put(params, "rate", payInfo.getRate());
        put(params, "product_id", payInfo.getProductId());
        put(params, "product_name", payInfo.getProductName());
        put(params, "product_desc", payInfo.getProductDesc());
        put(params, "server_id", payInfo.getServerId());
        put(params, "server_name", payInfo.getServerName());
        put(params, "role_id", payInfo.getRoleId());
        put(params, "role_name", payInfo.getRoleName());
        put(params, "role_level", payInfo.getRoleLevel());
        put(params, "role_vip_level", payInfo.getRoleVipLevel());
        put(params, "cp_sign", payInfo.getCpSign());
        post(context, "/fuse/order/create", params, callback);
    }

    public static void fetchOrderStatus(Context context, String orderId, IRequestCallback callback) {
        JSONObject params = new JSONObject();
        put(params, "order_id", orderId);
        post(context, "/fuse/order/status", params, callback);
    }

    /**
     * 上报在线时长(秒)
     */
    public static void reportUserHeartBeat(Context context, int duration, String userId, IRequestCallback callback) {
        JSONObject params = new JSONObject();
        put(params, "user_id", userId);
        put(params, "duration", duration);
        post(context, "/fuse/heartbeat", params, callback);
    }

    public static void submitRoleData(Context context, GameRoleInfo roleInfo) {
        JSONObject params = new JSONObject();
        // The user id is read from the FuseBackLoginInfo singleton at call time rather than passed
        // in.
        put(params, "user_id", FuseBackLoginInfo.getInstance().userId);
        put(params, "report_type", roleInfo.getReportType());
        put(params, "server_id", roleInfo.getServerId());
        put(params, "server_name", roleInfo.getServerName());
        put(params, "role_id", roleInfo.getRoleId());
        put(params, "role_name", roleInfo.getRoleName());
        put(params, "role_level", roleInfo.getRoleLevel());
        put(params, "role_vip_level", roleInfo.getRoleVipLevel());
        // The result is only logged, so callers of submitRoleData get no outcome.
        post(context, "/fuse/role/report", params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo retInfo) {
                Logger.d("submitRoleData : " + retInfo.code + "," + retInfo.msg);
            }
        });
    }

    /**
     * 实名认证提交
     */
    public static void submitRealName(Context context, String realName, String idNumber, IRequestCallback callback) {
        JSONObject params = new JSONObject();
        // The user id comes from the same singleton as in submitRoleData.
        put(params, "user_id", FuseBackLoginInfo.getInstance().userId);
        put(params, "real_name", realName);
        put(params, "id_number", idNumber);
        post(context, "/fuse/real_name/submit", params, callback);
    }

    private static void post(Context context, String path, JSONObject params, IRequestCallback callback) {
        // The host is resolved on each call, so a stored host change takes effect on the next
        // request.
        post(context, HostFuse.getSdkHostUrl(), path, params, callback);
    }

    private static void post(Context context, String baseUrl, String path, JSONObject params, final IRequestCallback callback) {
        // Common keys are filled into the caller's params object in place; if FuseParamMap returns
        // null for a key, put leaves it out.
        for (String key : COMMON_KEYS) {
            if (!params.has(key)) put(params, key, FuseParamMap.get(key));
        }
        VolleyRequest.post(context, baseUrl + path, params, new cn.evtelix.core.inter.IRequestCallback() {
            @Override
            public void onResponse(cn.evtelix.core.entity.ResultInfo result) {
                // The core library's result is copied field by field into the game-side ResultInfo
                // type that callbacks expect.
                ResultInfo retInfo = new ResultInfo();
                retInfo.code = result.code;
                retInfo.msg = result.msg;
                retInfo.data = result.data;
                // A null callback is allowed; the response is then dropped.
                if (callback != null) callback.onResponse(retInfo);
            }
        });
    }

    private static void put(JSONObject json, String key, Object value) {
        // A JSONException from put, for example for a NaN or infinite number, is printed and the
        // key skipped, so the rest of the body is still sent.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
