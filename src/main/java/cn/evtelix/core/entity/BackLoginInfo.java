/*
 * Process-wide holder of the latest account login result, shared through getInstance. Its fields
 * are public and written elsewhere, and reset returns them to empty strings and zeros.
 */
package cn.evtelix.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自有账号登录结果
 */
public class BackLoginInfo {

    private static BackLoginInfo instance;

    public String userId = "";
    public String token = "";
    public String account = "";
    public String phoneNumber = "";
    public int isBind;
    public int isRegUser;

    public static synchronized BackLoginInfo getInstance() {
        if (instance == null) {
            instance = new BackLoginInfo();
        }
        return instance;
    }

    /**
     * 交给聚合层的登录信息
     */
    public String getBackCpInfo() {
        // For example, token "abc" and isRegUser 1 give {"token":"abc","is_reg_user":1}. userId,
        // account, phone number and isBind are left out.
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("is_reg_user", isRegUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void reset() {
        userId = "";
        token = "";
        account = "";
        phoneNumber = "";
        isBind = 0;
        isRegUser = 0;
    }
}
