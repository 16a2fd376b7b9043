/*
 * Stand-in for the HUAWEI IAP product query: the products and their type.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private int mPriceType;
    private List<String> mProductIds;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setProductIds(List<String> productIds) {
        mProductIds = productIds;
    }

    public List<String> getProductIds() {
        return mProductIds;
    }
}
