package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化 - TF SDK
 */
public class InitTFSdk {

    /**
     * Returns null for empty input or invalid JSON. A JSONException or a non-numeric platform id
     * part way through returns the object with the remaining fields at their defaults.
     */
    public static InitTFSdk toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;

        InitTFSdk mInfo = null;
        JSONObject mJson;
        try {
            mJson = new JSONObject(data);
            mInfo = new InitTFSdk();
            // The id is parsed from its string form.
            if (JsonUtils.hasJsonKey(mJson, "tf_platform_id")) mInfo.tf_platform_id = Integer.parseInt(mJson.getString("tf_platform_id"));
            if (JsonUtils.hasJsonKey(mJson, "active")) mInfo.active = mJson.getInt("active");
            if (JsonUtils.hasJsonKey(mJson, "register")) mInfo.register = mJson.getInt("register");
            if (JsonUtils.hasJsonKey(mJson, "order")) mInfo.order = mJson.getInt("order");
            if (JsonUtils.hasJsonKey(mJson, "order_success")) mInfo.order_success = mJson.getInt("order_success");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return mInfo;
    }

    // ----------------------------------------------------------------------------------------------------
    public int tf_platform_id = -1;  // TF 渠道ID
    public int active = 0;  // 统计配置：激活
    public int register = 0;  // 统计配置：注册
    public int order = 0;  // 统计配置：下单
    public int order_success = 0;  // 统计配置：支付

    // ----------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return "InitTFSdk{" +
                "tf_platform_id=" + tf_platform_id +
                ", active=" + active +
                ", register=" + register +
                ", order=" + order +
                ", order_success=" + order_success +
                '}';
    }
}
