/*
 * Adapts the core SDK singleton to the game-facing IFuse, IRole and IActivityCycle contracts. init
 * registers one EvtelixCallback whose handlers relay each core result (init, login, pay, exit,
 * float-window relogin) to the ImplCallback given to init, so that callback is the route by which
 * later login, charge and showExitView results reach the game. Login results are reshaped before
 * relaying. Lifecycle, permission and activity-result calls go straight to the core singleton. The
 * user id is read from the shared FuseBackLoginInfo singleton rather than kept here.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards init, login, pay, exit and lifecycle events to the EvtelixCoreSdk singleton; the role
 * and register hooks do nothing.
 */
public class FuseSdkEvtelix implements IFuse, IRole, IActivityCycle {

    private static final String CHANNEL_NAME = "evtelix";
    private static final String CHANNEL_VERSION = "1.0.1";

    /**
     * Overwritten by onStart, onResume, onPause, onStop and onReStart, and only read back to
     * forward that same call.
     */
    private Activity mActivity;

    /**
     * Static, so init data can be handed to the core singleton without an instance of this class.
     */
    public static void sysInitInfo(String initInfo){
        EvtelixCoreSdk.getInstance().sysInitInfo(initInfo);
    }

    @Override
    public void charge(Activity activity, GameChargeInfo info) {
        EvtelixCoreSdk.getInstance().pay(activity,info);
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
        return FuseBackLoginInfo.getInstance().userId;
    }

    /**
     * Returns true for any activity; the exit dialog itself comes from the core SDK through
     * showExitView, and its result arrives at exitOnFinish.
     */
    @Override
    public boolean hasExitView(Activity activity) {
        return true;
    }

    @Override
    public void init(Activity activity, GameInitInfo info, final ImplCallback implCallback) {
        Logger.d("FuseSdkEvtelix init ...");
        // Only orientation and float-window position are copied from GameInitInfo into the core's
        // init data; other GameInitInfo fields are not passed on.
        SdkInitInfo initInfo = new SdkInitInfo();
        initInfo.setLandscape(info.isLandscape());
        initInfo.setFloatPosition(info.getFloatPosition());
        // The anonymous callback closes over implCallback, so every relay below goes to the
        // callback of the latest init call.
        EvtelixCoreSdk.getInstance().init(activity , initInfo , new EvtelixCallback() {
            @Override
            public void exitOnFinish(int code, String result) {
                implCallback.onExitFinish(code,result);
            }

            @Override
            public void initOnFinish(int code, String result) {
                implCallback.onInitFinish(code,result);
            }

            @Override
            public void loginOnFinish(int code, String result) {
                Logger.d("code " + code);
                // Code 0 is the only success path; the raw result is parsed as JSON and rebuilt
                // with just token and, when present, is_reg_user, so a result such as
                // {"token":"t1","is_reg_user":"1","uid":"9"} reaches the game as
                // {"token":"t1","is_reg_user":"1"}.
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject params = new JSONObject(result);
                        jsonObject.put("token",params.getString("token"));
                        if(params.has("is_reg_user")){
                            jsonObject.put("is_reg_user",params.getString("is_reg_user"));
                        }
                        implCallback.onLoginSuccess(jsonObject,null,null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        implCallback.onLoginFail(-1,"登录参数异常");
                    }
                }else{
                    // Any non-zero core code and its message are passed through unchanged.
                    implCallback.onLoginFail(code,result);
                }
            }

            @Override
            public void payOnFinish(int code, String result) {
                implCallback.onPayFinish(code,result);
            }

            @Override
            public void reLoginOnFinish(int code, String result) {
                // A relogin started from the float window is reported through its own ImplCallback
                // method, separate from normal login.
                implCallback.onReLoginByFloatWindow(code,result);
            }
        }, true);
    }

    @Override
    public void login(Activity activity) {
        EvtelixCoreSdk.getInstance().login(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EvtelixCoreSdk.getInstance().onActivityResult(activity , requestCode , resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        EvtelixCoreSdk.getInstance().onConfigurationChanged(activity , configuration);
    }

    /**
     * Not forwarded to the core SDK, unlike the other lifecycle hooks.
     */
    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        EvtelixCoreSdk.getInstance().onNewIntent(activity , intent);
    }

    @Override
    public void onPause(Activity activity) {
        this.mActivity = activity;
        EvtelixCoreSdk.getInstance().onPause(this.mActivity);
    }

    @Override
    public void onReStart(Activity activity) {
        this.mActivity = activity;
        EvtelixCoreSdk.getInstance().onReStart(this.mActivity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EvtelixCoreSdk.getInstance().onRequestPermissionsResult(activity , requestCode , permissions,grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        this.mActivity = activity;
        EvtelixCoreSdk.getInstance().onResume(this.mActivity);
    }

    @Override
    public void onStart(Activity activity) {
        this.mActivity = activity;
        EvtelixCoreSdk.getInstance().onStart(this.mActivity);
    }

    @Override
    public void onStop(Activity activity) {
        this.mActivity = activity;
        EvtelixCoreSdk.getInstance().onStop(this.mActivity);
    }

    @Override
    public void reLogin(Activity activity) {
        // Goes through the static EvtelixSdkImplCallback.logout rather than the core singleton;
        // its result is expected back via reLoginOnFinish.
        EvtelixSdkImplCallback.logout(activity);
    }

    /**
     * The register and role hooks are empty, so role data sent to this channel is dropped.
     */
    @Override
    public void registerSuccess(Activity activity) {

    }

    @Override
    public void roleCreate(Activity activity, GameRoleInfo info) {

    }

    @Override
    public void roleLogin(Activity activity, GameRoleInfo info) {

    }

    @Override
    public void roleUpgrade(Activity activity, GameRoleInfo info) {

    }

    @Override
    public void showExitView(Activity activity) {
        EvtelixCoreSdk.getInstance().showExitView(activity);
    }
}
