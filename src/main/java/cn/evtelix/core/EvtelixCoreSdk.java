/*
 * Process-wide entry to the account SDK, reached through getInstance. init creates the
 * implementation and wires its callback helper. Login, pay, exit, orientation, resume and pause
 * are then forwarded only after checkInit confirms init has run; otherwise each one logs an error
 * and does nothing. The other lifecycle hooks are accepted and ignored.
 */
package cn.evtelix.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自有账号SDK的入口
 */
public class EvtelixCoreSdk {

    private static EvtelixCoreSdk instance;

    private EvtelixSdkImpl mSdkImpl;
    /**
     * Holds the last settings that parsed as JSON, and starts as an empty object.
     */
    private JSONObject mSysInitInfo = new JSONObject();   // 服务器下发的自有账号SDK设置

    public static synchronized EvtelixCoreSdk getInstance() {
        if (instance == null) {
            instance = new EvtelixCoreSdk();
        }
        return instance;
    }

    /**
     * @param fromFuse 由聚合层调用时为 true
     */
    public void init(Activity activity, SdkInitInfo initInfo, EvtelixCallback callback, boolean fromFuse) {
        Logger.d("EvtelixCoreSdk init ... fromFuse " + fromFuse);
        // Calling init again replaces the implementation, and every later call goes to the newest
        // one.
        mSdkImpl = new EvtelixSdkImpl(initInfo, callback);
        // The helper is not stored; any wiring it needs happens in its constructor.
        new EvtelixSdkImplCallback(activity, mSdkImpl, callback);
    }

    public void sysInitInfo(String initInfo) {
        try {
            // Input that is not valid JSON is logged and leaves the previous settings in place.
            mSysInitInfo = new JSONObject(initInfo);
        } catch (JSONException e) {
            Logger.e("sysInitInfo 参数异常 : " + initInfo);
        }
    }

    /**
     * 自有账号SDK的页面按游戏的横竖屏显示
     */
    public void setScreenOrientation(Activity activity) {
        if (checkInit()) {
            // The sensor variants let the screen turn to either landscape side, or either portrait
            // side, while keeping the orientation the game chose at init.
            activity.setRequestedOrientation(mSdkImpl.getInitInfo().isLandscape()
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Returns false and logs when init has not run. Every forwarding method below is gated on it.
     */
    private boolean checkInit() {
        if (mSdkImpl == null) {
            Logger.e("EvtelixCoreSdk 未初始化");
            return false;
        }
        return true;
    }

    public void login(Activity activity) {
        if (checkInit()) {
            mSdkImpl.login(activity);
        }
    }

    public void pay(Activity activity, GameChargeInfo info) {
        if (checkInit()) {
            mSdkImpl.pay(activity, info);
        }
    }

    public void showExitView(Activity activity) {
        if (checkInit()) {
            mSdkImpl.showExitView(activity);
        }
    }

    public void onResume(Activity activity) {
        if (checkInit()) {
            mSdkImpl.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (checkInit()) {
            mSdkImpl.onPause(activity);
        }
    }

    public void onStart(Activity activity) {
    }

    public void onReStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
