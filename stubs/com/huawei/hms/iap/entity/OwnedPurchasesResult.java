/*
 * Stand-in for the HUAWEI IAP owned purchases answer: purchases and their signatures, paired by index.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> mInAppPurchaseDataList;
    private final List<String> mInAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        mInAppPurchaseDataList = inAppPurchaseDataList;
        mInAppSignature = inAppSignature;
    }

    public List<String> getInAppPurchaseDataList() {
        return mInAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return mInAppSignature;
    }

    public String getContinuationToken() {
        return null;
    }
}
