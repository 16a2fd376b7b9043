/*
 * Implements ApiCallback with empty handlers and stores a Runnable it never runs, so passing it to
 * an SDK call discards that call's result.
 */
package cn.evtelix.gamesdk.impl.sdk;

import com.nearme.game.sdk.callback.ApiCallback;

/**
 * Callback that ignores all results.
 */
class FuseSdkOppoNoopCallback implements ApiCallback {
    final Runnable loginRunnable;

    FuseSdkOppoNoopCallback(Runnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }

    @Override
    public void onFailure(String resultMsg, int resultCode) {
    }

    @Override
    public void onSuccess(String resultMsg) {
    }
}
