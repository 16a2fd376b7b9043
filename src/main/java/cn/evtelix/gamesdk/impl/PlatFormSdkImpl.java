/*
 * Forwards the SDK's application, lifecycle, init, login and payment calls to the IFuse that
 * PlatformGenerator picks for the form id given at construction. That generator falls back to a
 * default implementation, so iFuse is never null here. IApplication and IActivityCycle calls reach
 * the instance only when it implements those interfaces and are skipped otherwise. The rest go
 * straight to IFuse. Unlike the channel-id wrapper, it offers no order, splash, role, exit or
 * extension calls.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.support.IntegerUtils;

public class PlatFormSdkImpl {
    private IFuse iFuse;
    /**
     * Used only to pick the instance in the constructor.
     */
    private int formId;

    public PlatFormSdkImpl(Context context, int id) {
        this.formId = id;
        // For example, form ids 2 and 232 both give a new FuseSdkTikTok, and an unknown id such as
        // 99 gives FuseSdkEvtelix.
        iFuse = PlatformGenerator.getPlatformInstance(context, formId);
    }

    /**
     * Runs only for forms implementing IApplication; for the others, attachBaseContext and
     * initApplication do nothing.
     */
    public void attachBaseContext(Application application, Context context) {
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).attachBaseContext(application, context);
        }
    }

    public void charge(Activity activity, GameChargeInfo gameChargeInfo) {
        iFuse.charge(activity, gameChargeInfo);
    }


    public void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback implCallback) {
        iFuse.init(activity, gameInitInfo, implCallback);
    }

    public void initApplication(Application application) {
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).initApplication(application);
        }
    }


    public void login(Activity activity) {
        iFuse.login(activity);
    }

    /**
     * Activity callbacks reach the form only when it implements IActivityCycle, otherwise they are
     * ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Declared on IFuse, so it is forwarded for every form, unlike the other activity callbacks.
     */
    public void onDestroy(Activity activity) {
        iFuse.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onPause(activity);
        }
    }

    public void onReStart(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onReStart(activity);
        }
    }

    /**
     * grantResults goes through IntegerUtils.integerArray2Int before it is handed to the form.
     */
    public void onRequestPermissionsResult(Activity activity, Integer requestCode, String[] permissions, Integer[] grantResults) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onRequestPermissionsResult(activity, requestCode, permissions, IntegerUtils.integerArray2Int(grantResults));
        }
    }

    public void onResume(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStop(activity);
        }
    }

    /**
     * reLogin and registerSuccess are declared on IFuse and always reach the form directly.
     */
    public void reLogin(Activity activity) {
        iFuse.reLogin(activity);
    }

    public void registerSuccess(Activity activity) {
        iFuse.registerSuccess(activity);
    }

}
