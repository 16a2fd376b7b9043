/*
 * Stand-in for the signed-in HUAWEI ID: the account the stand-in sign-in made for this app.
 */
package com.huawei.hms.support.hwid.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHuaweiId {
    private final JSONObject mJson;

    public AuthHuaweiId(JSONObject json) {
        mJson = json;
    }

    public String getDisplayName() {
        return mJson.optString("displayName");
    }

    public String getOpenId() {
        return mJson.optString("openId");
    }

    public String getUnionId() {
        return mJson.optString("unionId");
    }

    public String getAccessToken() {
        return mJson.optString("accessToken");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject(mJson.toString());
    }
}
