/*
 * Stand-in for the HUAWEI IAP product query: the products. Every product is a consumable here, so
 * the type's setter is empty.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private List<String> mProductIds;

    public void setPriceType(int priceType) {
    }

    public void setProductIds(List<String> productIds) {
        mProductIds = productIds;
    }

    public List<String> getProductIds() {
        return mProductIds;
    }
}
