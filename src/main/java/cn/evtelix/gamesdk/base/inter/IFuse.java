/*
 * Main contract a channel SDK implements: init receives the ImplCallback through which the channel
 * reports its results, and the other methods start login, relogin, charge and exit or report user
 * and channel details.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;

/**
 * 渠道SDK接口：每个渠道必须实现
 */
public interface IFuse {

    void init(Activity activity, GameInitInfo info, ImplCallback implCallback);

    void login(Activity activity);

    void reLogin(Activity activity);

    void charge(Activity activity, GameChargeInfo info);

    void registerSuccess(Activity activity);

    boolean hasExitView(Activity activity);

    void showExitView(Activity activity);

    void onDestroy(Activity activity);

    String getUserId();

    String getChannelName();

    String getChannelVersion();
}
