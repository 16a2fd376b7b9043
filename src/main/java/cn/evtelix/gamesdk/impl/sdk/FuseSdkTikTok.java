/*
 * Uses the AppLog analytics library as a reporting channel rather than an account system.
 * initApplication starts AppLog with an app id from configuration and the channel id from
 * ParamsUtils; onResume and onPause feed it session events; charge and registerSuccess send
 * purchase and register events. init reports success at once, while login, reLogin and
 * showExitView do nothing but, for login and showExitView, record the activity.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

public class FuseSdkTikTok implements IFuse, IApplication, IActivityCycle {
    private static final String CHANNEL_NAME = "TikTok";
    private static final String CHANNEL_VERSION = "5.3.0";
    private Activity mActivity;
    private ImplCallback mImplCallback;

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    @Override
    public void charge(Activity activity, GameChargeInfo info) {
        // Reports a purchase as soon as charge is called, with success fixed to true and quantity
        // 1, whatever the payment outcome; the amount is divided by 100 first, so 600 is reported
        // as 6.
        GameReportHelper.onEventPurchase("gift", info.getProductName(), info.getOrderId(), 1, "H5", "¥", true, info.getAmount() / 100);
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public String getUserId() {
        // Reads the core BackLoginInfo, while registerSuccess reads FuseBackLoginInfo.
        return BackLoginInfo.getInstance().userId;
    }

    @Override
    public boolean hasExitView(Activity activity) {
        this.mActivity = activity;
        // Returns false, and showExitView below shows nothing.
        return false;
    }

    @Override
    public void init(Activity activity, GameInitInfo info, ImplCallback implCallback) {
        this.mActivity = activity;
        this.mImplCallback = implCallback;
        // No SDK call is made here; AppLog was already started in initApplication.
        this.mImplCallback.onInitFinish(0, "初始化成功");
    }

    @Override
    public void initApplication(Application application) {
        String appId = ConfigUtils.getInstance(application).readProperties("ToutiaoGroup", "toutiao_appId");
        Logger.e("----initApplication");
        // The numeric channel id from ParamsUtils is turned into a string for the AppLog channel
        // field.
        InitConfig initConfig = new InitConfig(appId, String.valueOf(ParamsUtils.getCid(application)));
        initConfig.setUriConfig(0);
        // AppLog's own log messages are routed to Logcat at error level under the --FuseSdkTikTok
        // tag.
        initConfig.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable e) {
                Log.e("--FuseSdkTikTok", msg, e);
            }
        });
        initConfig.setEnablePlay(true);
        initConfig.setAbEnable(false);
        // set auto start
        initConfig.setAutoStart(true);
        // Must run once per application before onResume, onPause or the report calls use AppLog.
        AppLog.init(application, initConfig);
    }

    @Override
    public void login(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onDestroy(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
        // onResume and onPause are the only lifecycle hooks that reach AppLog; the rest are empty.
        AppLog.onPause(activity);
    }

    @Override
    public void onReStart(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void reLogin(Activity activity) {
    }

    @Override
    public void registerSuccess(Activity activity) {
        // The register event is sent only when isRegUser is exactly 1, and it is labelled
        // "evtelix".
        if (FuseBackLoginInfo.getInstance().isRegUser == 1) {
            GameReportHelper.onEventRegister("evtelix", true);
        }
    }

    @Override
    public void showExitView(Activity activity) {
        // Records the activity only; no dialog is shown and onExitFinish is never called.
        this.mActivity = activity;
    }
}
