/*
 * Keeps a delivery record for IAP purchases in a private SharedPreferences file. Each delivered
 * purchase token is a key mapped to its product id, and one counter holds the number of
 * deliveries. deliverProduct does not check the token itself, so calling it twice for one token
 * adds two.
 */
package cn.evtelix.gamesdk.impl.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 华为 IAP 发货记录：已发货的购买令牌和宝石数量，保存在 SharedPreferences
 */
public class DeliveryUtils {

    private static final String SP_NAME = "evtelix_iap_delivery";
    private static final String KEY_GEMS = "gems_count";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDelivered(Context context, String purchaseToken) {
        return sp(context).contains(purchaseToken);
    }

    /**
     * Records the token as delivered and adds the product to the gems count; true when saved.
     */
    public static boolean deliverProduct(Context context, String productId, String purchaseToken) {
        // The current count is read before the edit, so one call raises it by one, e.g. 3 becomes
        // 4. commit writes synchronously and its result is returned.
        SharedPreferences sp = sp(context);
        return sp.edit()
                .putString(purchaseToken, productId)
                .putLong(KEY_GEMS, sp.getLong(KEY_GEMS, 0) + 1)
                .commit();
    }

    public static long getCountOfGems(Context context) {
        return sp(context).getLong(KEY_GEMS, 0);
    }
}
