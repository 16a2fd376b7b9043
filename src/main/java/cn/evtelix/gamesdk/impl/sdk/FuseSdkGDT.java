/*
 * Connects the GDTAction tracking SDK to the game's fuse interfaces for channel info, application
 * start-up, login, payment and Activity lifecycle. initApplication initializes GDTAction with the
 * user id and secret key from the "GdtGroup" config group plus the channel id from ParamsUtils.
 * init then reports success right away, and events are logged at three points: START_APP on each
 * resume, PURCHASE on charge, and REGISTER after a registration. The other lifecycle hooks and
 * reLogin do nothing.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ConfigUtils;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseSdkGDT implements IFuse, IApplication, IActivityCycle {

    /**
     * 渠道版本
     */
    private static final String CHANNEL_VERSION = "1.6.10";

    /**
     * 渠道标识
     */
    private static final String CHANNEL_NAME = "GDT";

    /**
     * 初始化回调
     */
    private ImplCallback mImplCallback;

    private Activity mActivity;


    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }


    @Override
    public void initApplication(Application application) {
        // There is no try/catch here, so any exception from reading config or from GDTAction.init
        // reaches the caller; concatenating with "" turns the channel id into a string, for
        // example 1001 becomes "1001".
        GDTAction.init(application,
                ConfigUtils.getInstance(application).readProperties("GdtGroup", "gdt_userId"),
                ConfigUtils.getInstance(application).readProperties("GdtGroup", "gdt_appSecretKey"),
                "" + ParamsUtils.getCid(application));
    }


    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    @Override
    public void init(Activity activity, GameInitInfo initInfo, ImplCallback implCallback) {
        // Success code 0 is reported at once, so a null implCallback throws NullPointerException.
        mActivity = activity;
        this.mImplCallback = implCallback;
        mImplCallback.onInitFinish(0, "初始化成功");
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onReStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // START_APP is logged on every onResume, including each return from the background, not
        // just at first launch.
        GDTAction.logAction("START_APP");
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }


    @Override
    public void login(Activity activity) {
        // Login only stores the activity; no login flow is started here.
        mActivity = activity;
    }

    @Override
    public void reLogin(Activity activity) {
    }

    /**
     * 当前登陆App用户的唯一识别符
     */
    @Override
    public String getUserId() {
        // Returns whatever the BackLoginInfo singleton holds; this class never writes to it.
        return BackLoginInfo.getInstance().userId;
    }

    @Override
    public void charge(Activity activity, GameChargeInfo chargeInfo) {
        try {
            // add purchase
            JSONObject properties = new JSONObject();
            // "value" carries the amount unchanged and "name" carries the device model from
            // Build.MODEL, not an item name.
            properties.put("value", chargeInfo.getAmount());
            properties.put("name", Build.MODEL);
            // send PURCHASE Event
            GDTAction.logAction("PURCHASE", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasExitView(Activity activity) {
        mActivity = activity;
        // Always false, and showExitView only stores the activity.
        return false;
    }

    @Override
    public void showExitView(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void registerSuccess(Activity activity) {
        // REGISTER is logged only when isRegUser is exactly 1.
        if (FuseBackLoginInfo.getInstance().isRegUser == 1) {
            //注册统计
            GDTAction.logAction("REGISTER");
        }
    }

}
