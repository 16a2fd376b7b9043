/*
 * Application-level hooks for a channel SDK: the base-context attach step and application init.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

/**
 * 渠道SDK Application 接口
 */
public interface IApplication {

    void initApplication(Application application);

    void attachBaseContext(Application application, Context context);
}
