/*
 * Stand-in for the HUAWEI IAP owned purchases query. The stand-in answers every owned purchase in
 * one page, so the type and the continuation token have nothing to do: their setters are empty.
 */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    public void setPriceType(int priceType) {
    }

    public void setContinuationToken(String continuationToken) {
    }
}
