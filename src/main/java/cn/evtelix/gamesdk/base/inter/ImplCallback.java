/*
 * Results a channel SDK reports back to the aggregation layer; login success carries the channel's
 * extra JSON, an extra channel string and a Handler.
 */
package cn.evtelix.gamesdk.base.inter;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 渠道SDK回调给聚合层
 */
public interface ImplCallback {

    void onInitFinish(int code, String msg);

    void onLoginSuccess(JSONObject extJson, String extChannel, Handler handler);

    void onLoginFail(int code, String msg);

    void onPayFinish(int code, String msg);

    void onExitFinish(int code, String msg);

    void onReLoginByFloatWindow(int code, String msg);
}
