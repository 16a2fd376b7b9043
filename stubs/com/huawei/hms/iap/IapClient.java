/*
 * Stand-in for the HUAWEI IAP client (see Iap for what the stand-in answers).
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

public interface IapClient {
    /**
     * This stub defines only the consumable type, while the HMS interface also has non-consumables
     * (1) and subscriptions (2).
     */
    interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    Task<IsEnvReadyResult> isEnvReady();

    Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request);

    Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request);

    Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq request);

    Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request);

    PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data);
}
