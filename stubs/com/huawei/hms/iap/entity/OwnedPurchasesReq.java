/*
 * Stand-in for the HUAWEI IAP owned purchases query: the type and the page's continuation token.
 */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int mPriceType;
    private String mContinuationToken;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setContinuationToken(String continuationToken) {
        mContinuationToken = continuationToken;
    }
}
