/*
 * Stand-in for the OPPO game center SDK. No OPPO account or store is here: a payment is refused
 * until init has the app's secret, and otherwise answers unpaid (1010) unless a test has called
 * setPayResult(true); the verified-age query answers that the player has no real name (1012, may
 * go on playing); exit asks the player in a dialog and calls exitGame on confirm.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    public static final int CODE_NOT_INIT = 1001;
    public static final int CODE_UNPAID = 1010;
    public static final int CODE_NO_REAL_NAME = 1012;

    private static GameCenterSDK sInstance;
    private static String sAppSecret;
    private static Boolean sNextPaid;

    public static void init(String appSecret, Context context) {
        sAppSecret = appSecret;
    }

    public static synchronized GameCenterSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GameCenterSDK();
        }
        return sInstance;
    }

    /** Test control: whether the next payment is paid. */
    public static void setPayResult(boolean paid) {
        sNextPaid = paid;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void doPay(Context context, final PayInfo payInfo, final ApiCallback callback) {
        final boolean paid = Boolean.TRUE.equals(sNextPaid);
        sNextPaid = null;
        if (TextUtils.isEmpty(sAppSecret)) {
            post(() -> callback.onFailure("SDK未初始化", CODE_NOT_INIT));
        } else if (paid) {
            post(() -> callback.onSuccess(payInfo.getOrder()));
        } else {
            post(() -> callback.onFailure("未支付", CODE_UNPAID));
        }
    }

    public void doGetVerifiedInfo(final ApiCallback callback) {
        post(() -> callback.onFailure("玩家未实名", CODE_NO_REAL_NAME));
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.exitGame())
                .setNegativeButton("取消", null)
                .create().show();
    }
}
