/*
 * Lets a channel create its own order id for a charge, answering asynchronously through
 * IRequestCallback.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/**
 * 渠道SDK自行生成订单接口
 */
public interface IOrder {

    void getOrderId(Activity activity, GameChargeInfo gameChargeInfo, IRequestCallback callback);
}
