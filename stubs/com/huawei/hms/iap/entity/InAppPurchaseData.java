/*
 * Stand-in for the HUAWEI IAP purchase data: the JSON text the store signs.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject mJson;

    public InAppPurchaseData(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public String getProductId() {
        return mJson.optString("productId");
    }
}
