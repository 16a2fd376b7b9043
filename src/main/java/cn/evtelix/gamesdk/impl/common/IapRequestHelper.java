/*
 * Wraps HMS IAP client requests. Each public method builds the request object, starts it on the
 * given IapClient, and hands the returned Task to call. call routes success to the caller's
 * IapApiCallback onSuccess and failure to its onFail. A purchase intent's status is what
 * startResolutionForResult opens as the payment page, whose outcome arrives later in the
 * activity's onActivityResult rather than through a callback. consumeOwnedPurchase takes a
 * purchase token and reports only to the log.
 */
package cn.evtelix.gamesdk.impl.common;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.util.Collections;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 华为 IAP 接口调用：每个请求的结果交给 IapApiCallback
 */
public class IapRequestHelper {

    /**
     * Both listeners go on the same task, so each request reaches the callback once, through one
     * of its two methods.
     */
    private static <T> void call(Task<T> task, final IapApiCallback<T> callback) {
        task.addOnSuccessListener(callback::onSuccess).addOnFailureListener(callback::onFail);
    }

    public static void isEnvReady(IapClient client, IapApiCallback<IsEnvReadyResult> callback) {
        call(client.isEnvReady(), callback);
    }

    /**
     * priceType is the HMS product kind; the request asks about this one product only.
     */
    public static void obtainProductInfo(IapClient client, String productId, int priceType,
                                         IapApiCallback<ProductInfoResult> callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType);
        req.setProductIds(Collections.singletonList(productId));
        call(client.obtainProductInfo(req), callback);
    }

    /**
     * developerPayload is set on the order exactly as given.
     */
    public static void createPurchaseIntent(IapClient client, String productId, String developerPayload,
                                            int priceType, IapApiCallback<PurchaseIntentResult> callback) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(priceType);
        req.setDeveloperPayload(developerPayload);
        call(client.createPurchaseIntent(req), callback);
    }

    /**
     * Opens the screen the status points to (the payment page); its result comes back to the
     * activity's onActivityResult with requestCode.
     */
    public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
        // Without a resolution there is no screen to open, so the case is only logged and
        // onActivityResult is not reached.
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (Exception e) {
                Logger.e("startResolutionForResult failed : " + e);
            }
        } else {
            Logger.e("status has no resolution : " + status);
        }
    }

    /**
     * Consuming uses a fixed logging callback, so the caller gets no result and failures show only
     * in the log.
     */
    public static void consumeOwnedPurchase(IapClient client, String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        call(client.consumeOwnedPurchase(req), new IapApiCallback<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Logger.d("consumeOwnedPurchase success");
            }

            @Override
            public void onFail(Exception e) {
                Logger.e("consumeOwnedPurchase failed : " + e);
            }
        });
    }

    /**
     * continuationToken picks up a paged listing where an earlier result left off; the result goes
     * to the callback unchanged.
     */
    public static void obtainOwnedPurchases(IapClient client, int priceType, String continuationToken,
                                            IapApiCallback<OwnedPurchasesResult> callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        req.setContinuationToken(continuationToken);
        call(client.obtainOwnedPurchases(req), callback);
    }
}
