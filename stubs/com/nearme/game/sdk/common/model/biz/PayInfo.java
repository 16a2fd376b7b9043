/*
 * Stand-in for the OPPO game center SDK's payment: the game's order, which the pay stand-in hands
 * back on success. The attach text, amount, product and notify URL have no store to go to, so
 * their setters are empty.
 */
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String mOrder;

    public PayInfo(String order, String attach, int amount) {
        mOrder = order;
    }

    public void setProductName(String productName) {
    }

    public void setProductDesc(String productDesc) {
    }

    public void setCallbackUrl(String callbackUrl) {
    }

    public String getOrder() {
        return mOrder;
    }
}
