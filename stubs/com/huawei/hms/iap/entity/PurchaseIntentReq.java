/*
 * Stand-in for the HUAWEI IAP purchase request: the product and the game's payload (its order id).
 * Every product is a consumable here, so the type's setter is empty.
 */
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String mProductId;
    private String mDeveloperPayload;

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setPriceType(int priceType) {
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
