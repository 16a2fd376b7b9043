/*
 * Stand-in for the sign-in screen's answer, as JSON in the result Intent: a status and the account.
 * Reading a successful answer signs its account in (HuaweiIdAuthManager).
 */
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {
    private Status mStatus;
    private AuthHuaweiId mHuaweiId;

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject status = object.getJSONObject("status");
        mStatus = new Status(status.getInt("statusCode"), status.optString("statusMessage"), null);
        JSONObject account = object.optJSONObject("huaweiId");
        mHuaweiId = account == null ? null : new AuthHuaweiId(account);
        if (mStatus.getStatusCode() == 0 && mHuaweiId != null) {
            HuaweiIdAuthManager.signIn(mHuaweiId);
        }
        return this;
    }

    public Status getStatus() {
        return mStatus;
    }

    public AuthHuaweiId getHuaweiId() {
        return mHuaweiId;
    }
}
