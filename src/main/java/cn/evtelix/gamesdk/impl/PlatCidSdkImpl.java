/*
 * Forwards the SDK's application, lifecycle, login, payment and role calls to the IFuse that
 * PlatCidGenerator picks for the channel id given at construction. Methods declared on IFuse are
 * called directly. Optional abilities (application hooks, activity callbacks, order ids, splash
 * and roles) are reached only when the instance also implements IApplication, IActivityCycle,
 * IOrder, ISplash or IRole; otherwise they are skipped silently. The welcome screen adds special
 * handling when ParamsUtils reports cid 4, and a default fade-in when the channel has no splash of
 * its own.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.support.IntegerUtils;

public class PlatCidSdkImpl {

    /**
     * Set once in the constructor from channelId and never replaced.
     */
    private IFuse iFuse;
    /**
     * Kept so extendFunctionExecute can limit its commands to channel 1.
     */
    private int channelId;

    public PlatCidSdkImpl(Context context, int id) {
        this.channelId = id;
        iFuse = PlatCidGenerator.getPlatformInstance(context, channelId);
    }

    /**
     * Application hooks run only for channels implementing IApplication; for the others this call
     * does nothing.
     */
    public void attachBaseContext(Application application, Context context) {
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).attachBaseContext(application, context);
        }
    }

    public void charge(Activity activity, GameChargeInfo gameChargeInfo) {
        iFuse.charge(activity, gameChargeInfo);
    }

    /**
     * Same as the four-argument form with a null callback handler.
     */
    public Object extendFunctionExecute(Activity activity, String cmd, String json) {
        return extendFunctionExecute(activity, cmd, json, null);
    }

    /**
     * Only channel 1 with command sysInitInfo does anything. It hands
     * PlatformApiHelper.callPlatformApi the command name, a single String parameter type and the
     * JSON text. Every path returns null.
     */
    public Object extendFunctionExecute(Activity activity, String cmd, String json, Object callbackHandler) {
        if (channelId == 1) {
            switch (cmd) {
                case "sysInitInfo":
                    PlatformApiHelper.callPlatformApi(iFuse, cmd, new Class[]{String.class}, new Object[]{json});
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    public String getChannelName() {
        return iFuse.getChannelName();
    }

    public String getChannelVersion() {
        return iFuse.getChannelVersion();
    }

    /**
     * Channels without IOrder never invoke the callback, so the caller gets no answer for the
     * order id.
     */
    public void getOrderId(Activity activity, GameChargeInfo gameChargeInfo, IRequestCallback callback) {
        if (iFuse instanceof IOrder) {
            ((IOrder) iFuse).getOrderId(activity, gameChargeInfo, callback);
        }
    }

    public boolean hasExitView(Activity activity) {
        return iFuse.hasExitView(activity);
    }

    public void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback implCallback) {
        iFuse.init(activity, gameInitInfo, implCallback);
    }

    public void initApplication(Application application) {
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).initApplication(application);
        }
    }

    /**
     * The cid test reads ParamsUtils, not the channelId given to the constructor.
     */
    public void initWelcomeActivity(final Activity activity, final IWelcome callback) {
        //UC：欢迎页被带到前台时直接关闭
        if (ParamsUtils.getCid(activity) == 4) {
            Logger.d("WelcomeActivity onCreate to uc");
            Intent intent = activity.getIntent();
            // A welcome activity started with FLAG_ACTIVITY_BROUGHT_TO_FRONT is finished at once,
            // and callback is never called for it.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                Logger.d("WelcomeActivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }
        // A channel with its own splash takes over completely and is responsible for calling the
        // IWelcome itself.
        if (iFuse instanceof ISplash) {
            ((ISplash) iFuse).initWelcomeActivity(activity, callback);
        } else {
            // By default, with the splash flag set, a 1.5-second fade from 30% to full opacity is
            // handed to the caller and onSuccess fires when it ends. Without the flag, onSuccess
            // fires at once.
            if (ParamsUtils.getHasSplashFlag(activity)) {
                AlphaAnimation animation = new AlphaAnimation(0.3f, 1);
                animation.setDuration(1500);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The animation is not started here. onSuccess fires only after the caller runs it
                // to its end.
                callback.setAnimation(animation);
            } else {
                callback.onSuccess(null);
            }
        }
    }

    public void login(Activity activity) {
        iFuse.login(activity);
    }

    /**
     * Activity callbacks reach the channel only when it implements IActivityCycle. onDestroy is
     * declared on IFuse and is always forwarded.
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
     * grantResults goes through IntegerUtils.integerArray2Int before it is handed to the channel.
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

    public void reLogin(Activity activity) {
        iFuse.reLogin(activity);
    }

    public void registerSuccess(Activity activity) {
        iFuse.registerSuccess(activity);
    }

    /**
     * Role create, login and upgrade events are dropped for channels without IRole.
     */
    public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleCreate(activity, gameRoleInfo);
        }
    }

    public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleLogin(activity, gameRoleInfo);
        }
    }

    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleUpgrade(activity, gameRoleInfo);
        }
    }

    public void showExitView(Activity activity) {
        iFuse.showExitView(activity);
    }

}
