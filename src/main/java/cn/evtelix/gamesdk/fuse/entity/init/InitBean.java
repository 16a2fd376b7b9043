/*
 * Parses the init response string into an InitBean. Its union part holds the update, notice, H5,
 * TF SDK and real-name settings, and its evtelix part is kept as raw JSON. Empty input or
 * malformed JSON yields a bean with default fields rather than null or an exception.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化 Bean: union (聚合配置) and evtelix (handed to the core SDK at login)
 */
public class InitBean {

    public static InitBean toInitBean(String data) {
        InitBean mInfo = new InitBean();
        // Empty data returns the defaults: a union with null sub-beans and a real-name switch of 0
        // and 0, and a null evtelix.
        if (TextUtils.isEmpty(data)) return mInfo;
        try {
            JSONObject mJson = new JSONObject(data);
            JSONObject union = mJson.optJSONObject("union");
            if (union != null) {
                // optString gives "" for a missing key, so each sub-bean parser receives an empty
                // string rather than null.
                mInfo.union.init_update = InitUpdate.toBean(union.optString("init_update"));
                mInfo.union.init_notice = InitNotice.toBean(union.optString("init_notice"));
                mInfo.union.init_h5 = InitH5.toBean(union.optString("init_h5"));
                mInfo.union.init_tf_sdk = InitTFSdk.toBean(union.optString("init_tf_sdk"));
                JSONObject realNameSwitch = union.optJSONObject("init_real_name_switch");
                if (realNameSwitch != null) {
                    // optInt yields 0 when the key is absent, which for login means real-name
                    // verification is off.
                    mInfo.union.init_real_name_switch.login = realNameSwitch.optInt("login");
                    mInfo.union.init_real_name_switch.pay = realNameSwitch.optInt("pay");
                }
            }
            mInfo.evtelix = mJson.optJSONObject("evtelix");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mInfo;
    }

    // ----------------------------------------------------------------------------------------------------
    public Union union = new Union();  // 聚合配置
    public JSONObject evtelix;  // 自有SDK配置

    public static class Union {
        public InitUpdate init_update;  // 更新
        public InitNotice init_notice;  // 公告
        public InitRealNameSwitch init_real_name_switch = new InitRealNameSwitch();  // 实名开关
        public InitH5 init_h5;  // H5
        public InitTFSdk init_tf_sdk;  // TF SDK
    }

    public static class InitRealNameSwitch {
        public int login;  // 登录后实名: 0 关闭, 1 可关闭, 其他 强制
        public int pay;  // 支付前实名: 1 开启
    }
}
