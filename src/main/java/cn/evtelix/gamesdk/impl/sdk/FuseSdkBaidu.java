/*
 * Connects the Baidu conversion-tracking SDK (BaiduAction) to the game's fuse interfaces for
 * channel info, application start-up, login, payment and Activity lifecycle. initApplication must
 * run first: it asks MdidSdkHelper for the OAID and passes it to BaiduAction, then reads the app
 * id and secret from the "BaiduGroup" config group and initializes BaiduAction. After that, init
 * reports success right away, login sets the privacy status, and charge and registerSuccess send
 * PURCHASE and REGISTER events. Of the lifecycle hooks, only onRequestPermissionsResult passes
 * anything on to BaiduAction.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ConfigUtils;

import com.baidu.mobads.action.BaiduAction;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import org.json.JSONObject;

public class FuseSdkBaidu implements IFuse, IApplication, IActivityCycle {

    /**
     * 渠道版本
     */
    private static final String CHANNEL_VERSION = "1.8";

    /**
     * 渠道标识
     */
    private static final String CHANNEL_NAME = "Baidu";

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


    /**
     * Errors from JLibrary.InitEntry are printed and ignored, so the MdidSdkHelper request still
     * runs; errors from InitSdk itself are not caught here and reach the catch in initApplication.
     */
    public void getOAID(Application application) {
        try {
            // 获取匿名设备标识API：  // 首先加载系统库
            JLibrary.InitEntry(application);  //  加载oaid service
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取匿名设备标识：
        MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // A null supplier means no OAID is handed to BaiduAction; this listener is the
                // only place setOaid is called.
                if (idSupplier == null) return;


                String oAID = idSupplier.getOAID();  //use OAID
                BaiduAction.setOaid(oAID);
            }
        });
    }


    @Override
    public void initApplication(Application application) {
        try {
            // 获取oaid,  首先加载系统库
            getOAID(application);

            // Both values come from the "BaiduGroup" section of the config read by ConfigUtils.
            String appId = ConfigUtils.getInstance(application).readProperties("BaiduGroup", "baidu_appId");
            String appSecret = ConfigUtils.getInstance(application).readProperties("BaiduGroup", "baidu_appSecret");
            BaiduAction.setPrintLog(true);
            // A null or empty appId becomes 0L, and "12345" becomes 12345L; a non-numeric id makes
            // Long.parseLong throw NumberFormatException, which the catch below prints, so neither
            // init nor setActivateInterval runs.
            BaiduAction.init(application, TextUtils.isEmpty(appId) ? 0L : Long.parseLong(appId), appSecret);
            BaiduAction.setActivateInterval(application, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    /**
     * Success code 0 is reported straight to the callback with no SDK work, so a null implCallback
     * throws NullPointerException here.
     */
    @Override
    public void init(Activity activity, GameInitInfo initInfo, ImplCallback implCallback) {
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
        // This is the only lifecycle hook that forwards anything to BaiduAction.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    /**
     * No login screen is shown; the call only sets privacy status 1 on BaiduAction and keeps the
     * activity.
     */
    @Override
    public void login(Activity activity) {
        // 统计隐私模式
        BaiduAction.setPrivacyStatus(1);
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
            // 购买统计 onpurchase
            JSONObject object = new JSONObject();
            // The amount is passed unchanged under "purchase_money"; any exception, such as a null
            // chargeInfo, is printed and the event is dropped.
            object.put("purchase_money", chargeInfo.getAmount());
            BaiduAction.logAction("PURCHASE", object);
        } catch (Exception e) {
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
        // REGISTER is logged only when isRegUser is exactly 1; any other value logs nothing.
        if (FuseBackLoginInfo.getInstance().isRegUser == 1) {
            //注册统计
            BaiduAction.logAction("REGISTER");
        }
    }
}
