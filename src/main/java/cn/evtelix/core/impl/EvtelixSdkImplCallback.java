/*
 * Connects the host app to the SDK's login, registration, password-reset, logout and payment
 * screens. The constructor stores the SDK object and the app's callback in static fields, then
 * sets up hosts and the floating center and reports init success. Each static action sends one
 * request through RequestEvtelix. On its response it fills the BackLoginInfo singleton and
 * EvtelixSdkImpl.session, saves the session locally, and reports to the stored callback. Because
 * onLoginFinish and logout use mCallback without a null check, the constructor must run before any
 * login-related call.
 */
package cn.evtelix.core.impl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.floating.FloatingCenterActivity;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.Host;
import cn.evtelix.core.nat.EvtelixWebWithOutX5Activity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.utils.ScreenshotUtil;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.support.DateUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.ScheduledWorker;
import cn.evtelix.support.jarvis.Toast;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvtelixSdkImplCallback {

    /**
     * Heartbeat worker stopped by cancelUserHeartWork; the null check there lets logout run before
     * any worker exists.
     */
    private static ScheduledWorker mScheduledWorker;
    /**
     * Static, so the most recently constructed instance's callback receives every later login,
     * logout and init result.
     */
    private static EvtelixCallback mCallback;

    private static EvtelixSdkImpl mSdkImpl;
    private static Dialog tips;
    private static TipsDialog downTimeDialog;

    /**
     * The statics are assigned before initSdk because initSdk reads both mSdkImpl and mCallback.
     */
    public EvtelixSdkImplCallback(Activity activity, EvtelixSdkImpl sdkImpl, EvtelixCallback callback) {
        mSdkImpl = sdkImpl;
        mCallback = callback;
        initSdk(activity);
    }

    /**
     * Only opens the pay page built from params; the pay result reaches the app separately,
     * through onPayFinish.
     */
    public static void doPay(Activity activity, String params) {
        EvtelixWebWithOutX5Activity.start(activity, RequestEvtelix.getPayPageUrl(activity, params));
    }

    public static void logout(final Activity activity) {
        // Reads the token from EvtelixSdkImpl.session before sending, so the session must be
        // non-null when logout is called.
        RequestEvtelix.userLoginOut(activity, EvtelixSdkImpl.session.getToken(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0) {
                    // The app is told of the account switch before local state is cleared, so
                    // during this call BackLoginInfo and the session still hold the old user.
                    mCallback.reLoginOnFinish(0, "浮标切换账号");
                    // The saved session is kept but rewritten with an empty token, so stored
                    // fields other than the token stay on disk.
                    Session savedSession = SessionUtils.getInstance().getLocalLastSession(activity);//切换账号将数据都清空
                    FuseBackLoginInfo.getInstance().reset();
                    BackLoginInfo.getInstance().reset();
                    if (null != savedSession) {
                        savedSession.setToken("");
                        SessionUtils.getInstance().saveSession(activity, savedSession);
                    }
                    // The null check is defensive here, since the request already read this
                    // session.
                    if (EvtelixSdkImpl.session != null) {
                        EvtelixSdkImpl.session.reset();
                    }
                    cancelUserHeartWork();
                    FloatingCenterManager.getInstance(activity).detach();
                    EvtelixSdkImpl.isLoginSuccess = false;

                    // Only the floating center screen is closed; any other calling activity stays
                    // open.
                    if (activity instanceof FloatingCenterActivity) {
                        activity.finish();
                    }
                } else {
                    // Falls back to a fixed failure text when the server sends no message.
                    Toast.toastInfo(activity, TextUtils.isEmpty(result.msg) ? "切换失败" : result.msg);
                }
            }
        });
    }

    public static void cancelUserHeartWork() {
        if (null != mScheduledWorker) {
            mScheduledWorker.cancel();
        }
    }

    /**
     * Type 1 takes its own branch and stores the phone number as the account. Types 0 and 2 share
     * the second branch. Any other type returns without a request or a callback, so the caller
     * gets no result.
     */
    public static void verifyUserLogin(final Activity activity, final int loginType, HashMap<String, String> params) {
         if (loginType == 1) {
             RequestEvtelix.verifyUserLogin(activity, loginType, params, new IRequestCallback() {
                 @Override
                 public void onResponse(ResultInfo result) {
                     // Success needs code 0 and non-empty data. A missing key makes getString or
                     // getInt throw, which the catch turns into a -1 login result.
                     if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                         try {
                             JSONObject dataObj = new JSONObject(result.data);
                             BackLoginInfo.getInstance().userId = dataObj.getString("user_id");
                             BackLoginInfo.getInstance().token = dataObj.getString("token");
                             BackLoginInfo.getInstance().isBind = dataObj.getInt("is_bind");
                             BackLoginInfo.getInstance().phoneNumber = dataObj.getString("phone_number");
                             BackLoginInfo.getInstance().isRegUser= dataObj.getInt("is_reg_user");

                             // The session is created lazily when no login has happened yet in
                             // this process.
                             if (EvtelixSdkImpl.session==null){
                                 EvtelixSdkImpl.session = new Session();
                             }
                             // this login type uses the phone number as the account name
                             BackLoginInfo.getInstance().account = BackLoginInfo.getInstance().phoneNumber;
                             EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                             EvtelixSdkImpl.session.setUsername(BackLoginInfo.getInstance().phoneNumber);
                             EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                             SessionUtils.getInstance().saveSession(activity, EvtelixSdkImpl.session);
                             // The session is saved before the app is notified. isLoginSuccess is
                             // set only after loginOnFinish returns, so a listener reading it
                             // inside the callback still sees the previous value.
                             onLoginFinish(0,BackLoginInfo.getInstance().getBackCpInfo());
                             EvtelixSdkImpl.isLoginSuccess = true;
                             activity.finish();
                         } catch (Exception e) {
                             e.printStackTrace();
                             onLoginFinish(-1,TextUtils.isEmpty(result.msg) ?"登陆数据异常，请重试":result.msg);
                         }
                     } else {
                         onLoginFinish(-1,TextUtils.isEmpty(result.msg) ?"登陆失败":result.msg);
                     }
                 }
             });
             return;
         }
         // only login types 0, 1 and 2 are handled
         if (loginType != 0 && loginType != 2) {
             return;
         }
         RequestEvtelix.verifyUserLogin(activity, loginType, params, new IRequestCallback() {
             @Override
             public void onResponse(ResultInfo result) {
                 if (result.code == 0&& !TextUtils.isEmpty(result.data)) {
                     try {
                         JSONObject dataObj = new JSONObject(result.data);
                         BackLoginInfo.getInstance().userId = dataObj.getString("user_id");
                         BackLoginInfo.getInstance().token = dataObj.getString("token");
                         BackLoginInfo.getInstance().isBind = dataObj.getInt("is_bind");
                         BackLoginInfo.getInstance().phoneNumber = dataObj.getString("phone_number");
                         BackLoginInfo.getInstance().isRegUser= dataObj.getInt("is_reg_user");

                         if (EvtelixSdkImpl.session==null){
                             EvtelixSdkImpl.session = new Session();
                         }
                         EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                         // Only type 0 copies account and password from params. Type 2 keeps
                         // whatever username and password the session already held and only
                         // replaces the user id and token.
                         if (loginType == 0){
                             BackLoginInfo.getInstance().account = params.get("account");
                             EvtelixSdkImpl.session.setUsername(params.get("account"));
                             EvtelixSdkImpl.session.setPassword(params.get("password"));
                         }
                         EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                         SessionUtils.getInstance().saveSession(activity, EvtelixSdkImpl.session);
                         onLoginFinish(0,BackLoginInfo.getInstance().getBackCpInfo());
                         EvtelixSdkImpl.isLoginSuccess = true;
                         activity.finish();
                     } catch (Exception e) {
                         e.printStackTrace();
                         onLoginFinish(-1,TextUtils.isEmpty(result.msg) ?"登陆数据异常，请重试":result.msg);
                     }
                 } else {
                     onLoginFinish(-1,TextUtils.isEmpty(result.msg) ?"登陆失败":result.msg);
                     // A failed type 2 login closes this screen and reopens LoginActivity with
                     // false, after the failure has been reported.
                     if (loginType==2){
                         activity.finish();
                         LoginActivity.start(activity,false);
                     }
                 }
             }
         });

    }

    /**
     * Unlike onPayFinish, this has no null guard; calling it before the constructor has run throws
     * a NullPointerException.
     */
    public static void onLoginFinish(int code, String cpInfo) {
        mCallback.loginOnFinish(code, cpInfo);
    }

    public static void onPayFinish(int code, String msg) {
        if (null != mCallback) {
            mCallback.payOnFinish(code, msg);
        }
    }


    /**
     * Registration logs the user in directly. isRegUser is forced to 1 instead of being read from
     * the response, and the account and password come from params rather than from the server
     * data.
     */
    public static void registerUserByAccount(final Activity activity, HashMap<String, String> params, final boolean isRealChecking ) {
        final String account = params.get("account");
        final String password = params.get("password");
        RequestEvtelix.registerByAccount(activity, account, password, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0&& !TextUtils.isEmpty(result.data)) {
                    try {
                        JSONObject dataObj = new JSONObject(result.data);
                        BackLoginInfo.getInstance().userId = dataObj.getString("user_id");
                        BackLoginInfo.getInstance().token = dataObj.getString("token");
                        BackLoginInfo.getInstance().isBind = dataObj.getInt("is_bind");
                        BackLoginInfo.getInstance().phoneNumber = dataObj.getString("phone_number");
                        BackLoginInfo.getInstance().isRegUser= 1;
                        if (EvtelixSdkImpl.session==null){
                            EvtelixSdkImpl.session =new Session();
                        }
                        BackLoginInfo.getInstance().account = account;
                        EvtelixSdkImpl.session.setUserId(BackLoginInfo.getInstance().userId);
                        EvtelixSdkImpl.session.setUsername(account);
                        EvtelixSdkImpl.session.setPassword(password);
                        EvtelixSdkImpl.session.setToken(BackLoginInfo.getInstance().token);
                        SessionUtils.getInstance().saveSession(activity, EvtelixSdkImpl.session);
                        onLoginFinish(0,BackLoginInfo.getInstance().getBackCpInfo());
                        EvtelixSdkImpl.isLoginSuccess = true;
                        // When isRealChecking is set, a screenshot of the activity is saved and
                        // the activity stays open. Otherwise the activity is closed.
                        if (isRealChecking){
                            ScreenshotUtil.saveScreenshotFromActivity(activity);
                        }
                        else{
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoginFinish(-1,TextUtils.isEmpty(result.msg) ?"登陆数据异常，请重试":result.msg);
                    }
                } else {
                    onLoginFinish(-1,TextUtils.isEmpty(result.msg) ?"登陆失败":result.msg);
                }
            }
        });
    }

    /**
     * On success the reset screen is closed and the login page opens on its account tab. The
     * session then stores the phone number as username with the new password, while its token and
     * user id are left unchanged.
     */
    public static void modifyPassword(final Activity activity, String userId, HashMap<String, String> params ) {
        final String phoneNumber = params.get("phoneNumber");
        // The verification code is only passed through to the request; unlike phoneNumber and
        // newPwd, it is not kept for the response handler.
        String verifyCode = params.get("verifyCode");
        final String newPwd = params.get("newPwd");

        RequestEvtelix.modifyPassword(activity, userId, phoneNumber, verifyCode, newPwd, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (result.code == 0) {
                    activity.finish();
                    Toast.toastInfo(activity,"密码重置成功");
                    LoginActivity.start(activity,false,LoginActivity.PAGE_ACCOUNT);
                    // The session may still be null here when the reset happens before any login,
                    // so it is created before its fields are written.
                    if (EvtelixSdkImpl.session == null){
                        EvtelixSdkImpl.session = new Session();
                    }
                    EvtelixSdkImpl.session.setUsername(phoneNumber);
                    EvtelixSdkImpl.session.setPassword(newPwd);
                    SessionUtils.getInstance().saveSession(activity, EvtelixSdkImpl.session);
                } else {
                    Toast.toastInfo(activity,TextUtils.isEmpty(result.msg)?"密码重置失败":result.msg);
                }
            }
        });


    }


    private void initSdk(final Activity activity) {
        // The host model is set up synchronously first, so requests have a base host before the
        // asynchronous initHost response can replace it.
        Host.initHostModel(activity);
        initHost(activity);
        FloatingCenterManager.getInstance(activity).init(mSdkImpl, mCallback);
        // Success is reported right away, without waiting for initHost's response, so early calls
        // may still use the default host.
        mCallback.initOnFinish(0, "EvtelixCoreSdk初始化成功");
    }

    private void initHost(final Activity activity) {
        RequestEvtelix.initHost(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                // A failed request, empty data, malformed JSON or a missing key all lead to
                // Host.setDefaultHost.
                if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        // Both URLs must be present; if only one is present, neither is stored.
                        if (JsonUtils.hasJsonKey(jsonObject, "sdkUrl") && JsonUtils.hasJsonKey(jsonObject, "payUrl")) {
                            String sdkUrl = jsonObject.getString("sdkUrl");
                            String payUrl = jsonObject.getString("payUrl");
                            Utils.setLocalHost(activity, sdkUrl, payUrl);
                        } else {
                            Host.setDefaultHost();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Host.setDefaultHost();
                    }

                } else {
                    Host.setDefaultHost();
                }
            }
        });
    }

    /**
     * Both bounds are strict. With begin 1000 ms and end 2000 ms, a current time of 1000 or 2000
     * returns false, and 1500 returns true. The current time comes from the device clock, so a
     * wrong device clock shifts the result.
     */
    public static boolean checkDownTime(String beginTime, String endTime) {
        long currTime = new Date().getTime();
        long beginTimeMillis = DateUtils.parseDate(beginTime).getTime();
        long endTimeMillis = DateUtils.parseDate(endTime).getTime();
        if (beginTimeMillis < currTime && currTime < endTimeMillis) {
            return true;
        }
        return false;
    }

}
