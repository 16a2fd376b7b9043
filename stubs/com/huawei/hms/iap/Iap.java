/*
 * Stand-in for HUAWEI in-app purchases. There is no store: the environment is ready once a HUAWEI
 * ID is signed in (else 60050); a product query answers the ids it is asked for; the purchase
 * Intent stands for the payment screen and carries its answer, which is unpaid (60000, the user
 * did not pay) unless a test has called payNextPurchase: then it is a paid purchase of the
 * requested product with the request's payload, signed SHA256withRSA with the store's key (its
 * public half, getPublicKey, is what a game puts in its config). A paid purchase stays owned (a
 * second purchase of the product is refused with 60051) until it is consumed (60052 when it is
 * not owned).
 */
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Iap {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final int ORDER_PRODUCT_OWNED = 60051;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    /** Paid purchases not consumed yet: purchase token -> {purchase data, signature}. */
    public static final Map<String, String[]> owned = new ConcurrentHashMap<>();
    private static boolean sPayNext;
    private static KeyPair sStoreKeys;

    /** Test control: the next payment screen pays. */
    public static void payNextPurchase() {
        sPayNext = true;
    }

    private static synchronized KeyPair storeKeys() throws Exception {
        if (sStoreKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sStoreKeys = generator.generateKeyPair();
        }
        return sStoreKeys;
    }

    /** The store's public key (base64 X.509), which verifies the purchases it signs. */
    public static String getPublicKey() throws Exception {
        return Base64.getEncoder().encodeToString(storeKeys().getPublic().getEncoded());
    }

    private static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(storeKeys().getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static IapClient getIapClient(Context context) {
        return new Client(context);
    }

    private static <T> Task<T> fail(int code, String message) {
        return Task.fromException(new ApiException(new Status(code, message, null)));
    }

    private static class Client implements IapClient {
        private final Context mContext;

        Client(Context context) {
            mContext = context;
        }

        @Override
        public Task<IsEnvReadyResult> isEnvReady() {
            if (HuaweiIdAuthManager.getAuthResult(mContext) == null) {
                return fail(ORDER_HWID_NOT_LOGIN, "HUAWEI ID not signed in");
            }
            return Task.fromResult(new IsEnvReadyResult());
        }

        @Override
        public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request) {
            List<ProductInfo> products = new ArrayList<>();
            for (String id : request.getProductIds()) {
                products.add(new ProductInfo(id));
            }
            return Task.fromResult(new ProductInfoResult(products));
        }

        @Override
        public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
            try {
                for (String[] purchase : owned.values()) {
                    if (new InAppPurchaseData(purchase[0]).getProductId().equals(request.getProductId())) {
                        return fail(ORDER_PRODUCT_OWNED, "product owned, not consumed");
                    }
                }
                Intent screen = new Intent("com.huawei.hms.iap.pay")
                        .putExtra("productId", request.getProductId())
                        .putExtra("developerPayload", request.getDeveloperPayload());
                if (!sPayNext) {
                    screen.putExtra("returnCode", ORDER_STATE_CANCEL);
                } else {
                    sPayNext = false;
                    String token = UUID.randomUUID().toString();
                    String data = new JSONObject().put("productId", request.getProductId())
                            .put("developerPayload", request.getDeveloperPayload())
                            .put("purchaseToken", token).put("purchaseState", 0).toString();
                    String[] paid = {data, sign(data)};
                    owned.put(token, paid);
                    screen.putExtra("returnCode", ORDER_STATE_SUCCESS)
                            .putExtra("inAppPurchaseData", paid[0])
                            .putExtra("inAppDataSignature", paid[1]);
                }
                return Task.fromResult(new PurchaseIntentResult(new Status(0, "success", screen)));
            } catch (Exception e) {
                return Task.fromException(e);
            }
        }

        @Override
        public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq request) {
            if (owned.remove(request.getPurchaseToken()) == null) {
                return fail(ORDER_PRODUCT_NOT_OWNED, "product not owned");
            }
            return Task.fromResult(new ConsumeOwnedPurchaseResult());
        }

        @Override
        public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request) {
            List<String> data = new ArrayList<>();
            List<String> signatures = new ArrayList<>();
            for (String[] purchase : owned.values()) {
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
            return Task.fromResult(new OwnedPurchasesResult(data, signatures));
        }

        @Override
        public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
            return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                    data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
        }
    }
}
