/*
 * Bridges the game to the GameCenterSDK. initApplication must run first, initialising that SDK
 * with a secret key from configuration; init only stores the activity and ImplCallback and reports
 * success at once. charge and showExitView send their results through the stored callback, so init
 * must precede them or mImplCallback is null when a result arrives. login does not sign in: it
 * runs a real-name age check on the UI thread that only shows toasts and never calls
 * onLoginSuccess or onLoginFail.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.ConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class FuseSdkOppo implements IFuse, IApplication {
    private static final String CHANNEL_NAME = "oppo";
    private static final String CHANNEL_VERSION = "2.040.09";
    /**
     * Assigned by several methods but read only by showExitView.
     */
    private Activity mActivity;
    /**
     * Set only by init; the pay and exit callbacks read it when the SDK answers.
     */
    private ImplCallback mImplCallback;

    private void doPay(final Activity activity, GameChargeInfo info) {
        // Amount is passed as given by GameChargeInfo, with no unit conversion here.
        PayInfo payInfo = new PayInfo(info.getOrderId(), info.getProductName(), info.getAmount());
        payInfo.setProductDesc(info.getProductDesc());
        payInfo.setProductName(info.getProductName());
        // The channel notify URL is given to the SDK as the payment callback address.
        payInfo.setCallbackUrl(info.getChannelNotifyUrl());
        GameCenterSDK.getInstance().doPay(activity, payInfo, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                mImplCallback.onPayFinish(0, "支付成功");
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String resultMsg, int code) {
                // Code 1004 takes the cancel branch and every other code the failure branch; both
                // report -1, so the game can only tell them apart by the message text.
                if (1004 != code) {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    mImplCallback.onPayFinish(-1, "支付失败");
                } else {
                    Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
                    mImplCallback.onPayFinish(-1, "支付取消");
                }
            }
        });
    }

    private void getVerifiedInfo(final Activity activity) {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {

            @Override
            public void onSuccess(String age) {
                try {
                    // The success value is read as an age in years; for example "17" shows the
                    // under-age toast and "18" the adult one.
                    int ageYears = Integer.parseInt(age);
                    if (ageYears < 18) {
                        Toast.makeText(activity, "已实名但未成年，CP开始处理防沉迷", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "已实名且已成年，尽情玩游戏吧~", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A non-numeric age throws NumberFormatException, which is only printed, so no
                    // toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int code) {
                // Only codes 1012 and 1013 show a toast, each with the SDK message plus its own
                // suffix; any other failure code is silent.
                if (code == 1012) {
                    Toast.makeText(activity, resultMsg + "，还可以继续玩游戏", Toast.LENGTH_SHORT).show();
                } else if (code == 1013) {
                    Toast.makeText(activity, resultMsg + ",CP自己处理退出游戏", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Application application, Context base) {

    }

    @Override
    public void charge(Activity activity, GameChargeInfo info) {
        // Pays only when getPayInside is exactly "1"; any other value, including null, returns
        // without calling the SDK or onPayFinish.
        if ("1".equals(info.getPayInside())) {
            doPay(activity, info);
        }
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
        return BackLoginInfo.getInstance().userId;
    }

    @Override
    public boolean hasExitView(Activity activity) {
        this.mActivity = activity;
        return true;
    }

    @Override
    public void init(Activity activity, GameInitInfo info, ImplCallback implCallback) {
        this.mActivity = activity;
        this.mImplCallback = implCallback;
        this.mImplCallback.onInitFinish(0, "初始化成功");
    }

    @Override
    public void initApplication(Application application) {
        // The key is read from the oppo_appSecretKey entry of the OPPOGroup section.
        String appSecretKey = ConfigUtils.getInstance(application).readProperties("OPPOGroup", "oppo_appSecretKey");
        GameCenterSDK.init(appSecretKey, application);
        Logger.e("---------initApplication");
    }

    @Override
    public void login(final Activity activity) {
        mActivity = activity;
        Logger.e("---------activity:" + activity);
        // The check is posted to the UI thread, where its callbacks show toasts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getVerifiedInfo(activity);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void reLogin(Activity activity) {

    }

    @Override
    public void registerSuccess(Activity activity) {

    }

    @Override
    public void showExitView(Activity activity) {
        this.mActivity = activity;
        // Only the exitGame path reports back, with code 0.
        GameCenterSDK.getInstance().onExit(mActivity, new GameExitCallback() {
            @Override
            public void exitGame() {
                mImplCallback.onExitFinish(0, "退出游戏");
            }
        });
    }
}
