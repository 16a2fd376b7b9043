/*
 * Adapts the channel SDK's callbacks to the game's IGameSdkCallback. It records init success on
 * the FuseSdkImpl, and it sends login success through ResultNotify's server verification instead
 * of straight to the game. All other results pass through to the game with their code and message
 * unchanged.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.os.Handler;

import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;

import org.json.JSONObject;

/**
 * 渠道SDK回调处理: channel results reach the fuse layer and the game.
 */
public class ImplCallbackHandler implements ImplCallback {

    private Activity mActivity;
    private FuseSdkImpl mImpl;
    private IGameSdkCallback mCallback;

    public ImplCallbackHandler(Activity activity, FuseSdkImpl impl, IGameSdkCallback callback) {
        mActivity = activity;
        mImpl = impl;
        mCallback = callback;
    }

    @Override
    public void onInitFinish(int code, String msg) {
        // Only code 0 marks the channel as initialised, but the finish callback still runs for any
        // code.
        if (code == 0) {
            mImpl.initChannelState = true;
        }
        mImpl.callInitFinish(mCallback, code, msg);
    }

    @Override
    public void onLoginSuccess(JSONObject extJson, String extChannel, Handler handler) {
        ResultNotify.userLoginVerify(mActivity, mImpl, mCallback, extJson, extChannel, handler);
    }

    @Override
    public void onLoginFail(int code, String msg) {
        mCallback.loginOnFinish(code, msg);
    }

    @Override
    public void onPayFinish(int code, String msg) {
        mCallback.payOnFinish(code, msg);
    }

    @Override
    public void onExitFinish(int code, String msg) {
        mCallback.exitOnFinish(code, msg);
    }

    @Override
    public void onReLoginByFloatWindow(int code, String msg) {
        // The role online worker is stopped before the game is told of the re-login, so it does
        // not keep running for the old session.
        mImpl.stopRoleOnlineWorker();
        mCallback.reLoginOnFinish(code, msg);
    }
}
