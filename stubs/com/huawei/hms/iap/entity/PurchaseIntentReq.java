/*
 * Stand-in for the HUAWEI IAP purchase request: the product, its type and the game's payload (its order id).
 */
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String mProductId;
    private int mPriceType;
    private String mDeveloperPayload;

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setPriceType(int priceType) {
        mPriceType = priceType;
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
