/*
 * Stand-in for the HUAWEI IAP product.
 */
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String mProductId;
    private final int mPriceType;

    public ProductInfo(String productId, int priceType) {
        mProductId = productId;
        mPriceType = priceType;
    }

    public String getProductId() {
        return mProductId;
    }
}
