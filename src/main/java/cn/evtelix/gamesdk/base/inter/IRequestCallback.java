/*
 * Receives one network request's result as a base ResultInfo.
 */
package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.ResultInfo;

/**
 * 网络请求回调
 */
public interface IRequestCallback {

    void onResponse(ResultInfo retInfo);
}
