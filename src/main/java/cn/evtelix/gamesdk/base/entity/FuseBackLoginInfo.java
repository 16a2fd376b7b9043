/*
 * Holds one shared copy of the user data returned by the aggregated login check; callers fill the
 * public fields, reset clears them between logins, and toJsonString serialises them.
 */
package cn.evtelix.gamesdk.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合登录校验返回的用户信息
 */
public class FuseBackLoginInfo {

    private static FuseBackLoginInfo instance;

    public String userId;           // 用户ID
    public String timeStamp;        // 时间戳
    public String cpSign;           // 签名
    public int isRegUser;           // 是否新注册用户：1 是
    public int hasRealName;         // 是否实名：1 是
    public int antiStatus;          // 防沉迷状态
    public String antiTips;         // 防沉迷提示
    public String extChannelResp;   // 渠道返回拓展字段

    public static synchronized FuseBackLoginInfo getInstance() {
        if (instance == null) {
            instance = new FuseBackLoginInfo();
        }
        return instance;
    }

    /**
     * Returns every field to its default: null for strings and 0 for the int flags.
     */
    public void reset() {
        userId = null;
        timeStamp = null;
        cpSign = null;
        isRegUser = 0;
        hasRealName = 0;
        antiStatus = 0;
        antiTips = null;
        extChannelResp = null;
    }

    /**
     * 登录成功后返回给游戏的用户信息
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // antiTips is not written; JSONObject.put drops null values, so after reset the output
            // is {"is_reg_user":0,"has_real_name":0,"anti_status":0}.
            json.put("user_id", userId);
            json.put("timestamp", timeStamp);
            json.put("cp_sign", cpSign);
            json.put("is_reg_user", isRegUser);
            json.put("has_real_name", hasRealName);
            json.put("anti_status", antiStatus);
            json.put("ext_channel_resp", extChannelResp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
