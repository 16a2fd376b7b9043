/*
 * Stand-in for the HUAWEI IAP product.
 */
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String mProductId;

    public ProductInfo(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
