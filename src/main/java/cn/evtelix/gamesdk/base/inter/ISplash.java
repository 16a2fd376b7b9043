/*
 * Lets a channel run its splash on an activity and answer through IWelcome.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/**
 * 渠道SDK闪屏接口
 */
public interface ISplash {

    void initWelcomeActivity(Activity activity, IWelcome callback);
}
