/*
 * Carries out login, pay, the exit dialog and the floating button's visibility for the entry
 * class. session and isLoginSuccess are static, so other classes read the same values. session is
 * loaded from local storage on the first login and read again by pay and the user centre.
 * isLoginSuccess gates the floating button on resume, and exit results go back through the
 * callback given at construction.
 */
package cn.evtelix.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.floating.FloatingCenterManager;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/**
 * 自有账号SDK的实现：登录、支付、退出、浮标
 */
public class EvtelixSdkImpl {

    public static Session session;
    /**
     * Only read here: the button is shown on resume only while this is true.
     */
    public static boolean isLoginSuccess;

    private SdkInitInfo mInitInfo;
    private EvtelixCallback mCallback;

    public EvtelixSdkImpl(SdkInitInfo initInfo, EvtelixCallback callback) {
        mInitInfo = initInfo;
        mCallback = callback;
    }

    public SdkInitInfo getInitInfo() {
        return mInitInfo;
    }

    /**
     * 保存过登录 token 时自动登录，否则打开账号登录页；重启后沿用保存的账号
     */
    public void login(Activity activity) {
        // The session is loaded once. Later logins reuse the one in memory, even if the stored
        // copy has changed since.
        if (session == null) {
            session = SessionUtils.getInstance().getLocalLastSession(activity);
        }
        // Auto-login is asked for only when a token exists. A null session or an empty token opens
        // the normal login page.
        LoginActivity.start(activity, session != null && !TextUtils.isEmpty(session.getToken()));
    }

    public void pay(Activity activity, GameChargeInfo info) {
        // Builds an encoded query such as "order_id=o1&amount=600&...". With no session the token
        // is sent as an empty string.
        String params = new Uri.Builder()
                .appendQueryParameter("order_id", info.getOrderId())
                .appendQueryParameter("amount", String.valueOf(info.getAmount()))
                .appendQueryParameter("product_id", info.getProductId())
                .appendQueryParameter("product_name", info.getProductName())
                .appendQueryParameter("user_id", BackLoginInfo.getInstance().userId)
                .appendQueryParameter("token", session == null ? "" : session.getToken())
                .build().getEncodedQuery();
        EvtelixSdkImplCallback.doPay(activity, params);
    }

    public void showExitView(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive button reports an exit, with code 0. Cancel just
                        // dismisses the dialog and reports nothing.
                        mCallback.exitOnFinish(0, "退出游戏");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void onResume(Activity activity) {
        if (isLoginSuccess) {
            FloatingCenterManager.getInstance(activity).show(activity);
        }
    }

    public void onPause(Activity activity) {
        // Runs on every pause, whether or not the user is logged in. hide does nothing when the
        // button has not been created yet.
        FloatingCenterManager.getInstance(activity).hide();
    }
}
