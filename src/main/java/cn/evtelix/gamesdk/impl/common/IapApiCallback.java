/*
 * Receives one IAP request's outcome: onSuccess with the result, or onFail.
 */
package cn.evtelix.gamesdk.impl.common;

/**
 * IAP 接口结果回调
 */
public interface IapApiCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);
}
