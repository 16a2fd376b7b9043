/*
 * Turns the server's login verification answer into SDK state and game callbacks. userLoginVerify
 * sends extJson through RequestFuse. On success it copies the returned fields into the
 * FuseBackLoginInfo singleton, forwards ext_channel_resp to the game's Handler, reports
 * registration to FuseSdkImpl, and hands the login JSON to the game. After that it may show the
 * real-name dialog and starts the role-online worker. On code 119 with a message it shows a tips
 * dialog whose button ends the process, and every failure path reports -1 to the game.
 */
package cn.evtelix.gamesdk.fuse.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultNotify {

    /**
     * Static so the close listener and dismiss callback can reach the dialog instance. Each call
     * to showRealNameDialogAfterLogin replaces it.
     */
    private static RealNameDialog realNameDialog;
    /**
     * Holds the latest 119 tips dialog so its own click handler can dismiss it and clear the
     * reference.
     */
    private static TipsDialog tipsDialog;

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates. For example, 10dp
     * at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2Px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The dialog shows only when the init config's login switch is non-zero and the user is not
     * already real-named. Switch value 1 adds a close button; any other non-zero value shows the
     * dialog without one.
     */
    private static void showRealNameDialogAfterLogin(Context context) {
        if (FuseSdkImpl.mInitBean.union.init_real_name_switch.login == 0) return;
        if (FuseBackLoginInfo.getInstance().hasRealName == 1) return;

        realNameDialog = new RealNameDialog(context, 0);
        if (FuseSdkImpl.mInitBean.union.init_real_name_switch.login == 1) {
            realNameDialog.showClose();
            realNameDialog.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (realNameDialog != null && realNameDialog.isShowing()) {
                        realNameDialog.dismiss();
                    }
                }
            });
        }

        // Only dismiss code 0 records the user as verified in the shared login info. Other codes
        // leave hasRealName as the server sent it.
        realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
            @Override
            public void onDismiss(int code, String msg) {
                if (code == 0) {
                    FuseBackLoginInfo.getInstance().hasRealName = 1;
                }
            }
        });
        // Guards against calling show on a dialog that is already visible.
        if (!realNameDialog.isShowing()) {
            realNameDialog.show();
        }
    }

    public static void userLoginVerify(final Activity activity, final FuseSdkImpl impl, final IGameSdkCallback callback, final JSONObject extJson, String extChannel, final Handler handler) {
        RequestFuse.userLoginVerify(activity, extJson, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                //登录判断
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    // Any missing or mistyped field throws JSONException: the game is told the
                    // login failed, and the real-name check and role worker below do not run.
                    try {
                        // The fields are required and are written into the singleton one at a
                        // time. A throw partway leaves the earlier fields from this response
                        // beside the later fields from any previous login.
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        FuseBackLoginInfo.getInstance().userId = jsonObject.getString("user_id");
                        FuseBackLoginInfo.getInstance().hasRealName = jsonObject.getInt("has_real_name");
                        FuseBackLoginInfo.getInstance().antiStatus = jsonObject.getInt("anti_status");
                        FuseBackLoginInfo.getInstance().timeStamp = jsonObject.getString("timestamp");
                        FuseBackLoginInfo.getInstance().cpSign = jsonObject.getString("cp_sign");
                        FuseBackLoginInfo.getInstance().extChannelResp = jsonObject.getString("ext_channel_resp");
                        // A value in the caller's extJson wins over the server's is_reg_user. The
                        // server field is required only when extJson lacks it.
                        if(extJson.has("is_reg_user")){
                            FuseBackLoginInfo.getInstance().isRegUser = extJson.getInt("is_reg_user");
                        }else {
                            FuseBackLoginInfo.getInstance().isRegUser = jsonObject.getInt("is_reg_user");
                        }

                        //返回数据给cp
                        if (handler != null && !TextUtils.isEmpty(FuseBackLoginInfo.getInstance().extChannelResp)) {
                            // Sent only when a Handler was given and the response is non-empty.
                            // The receiving Handler must match on what 200 and the bundle key
                            // ext_channel_resp.
                            Message msg = new Message();
                            msg.what = 200;
                            Bundle bundle = new Bundle();
                            bundle.putString("ext_channel_resp", FuseBackLoginInfo.getInstance().extChannelResp);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }

                        // Registration is reported before the game's callback. Both run before the
                        // real-name dialog and the role worker below.
                        impl.registerSuccess(activity);

                        callback.loginOnFinish(0, FuseBackLoginInfo.getInstance().toJsonString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.loginOnFinish(-1, "登录失败");
                        return;
                    }
                    // Reached only when parsing succeeded, since the catch returns. The game
                    // already holds the login result when this dialog appears.
                    showRealNameDialogAfterLogin(activity);
                    impl.startRoleOnlineWorker();
                } else {
                    // With code 119 and a non-empty message, the dialog's click dismisses it,
                    // finishes the activity and calls System.exit(0). The -1 callback below still
                    // fires right away, without waiting for the click.
                    if (resultInfo.code == 119 && !TextUtils.isEmpty(resultInfo.msg)) {
                        tipsDialog = DialogHelper.newRealNameTipsDialog(activity, resultInfo.msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (tipsDialog != null) {
                                    tipsDialog.dismiss();
                                    tipsDialog = null;
                                }
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                                System.exit(0);
                            }
                        });
                        tipsDialog.show();
                    }

                    callback.loginOnFinish(-1, "登录失败");
                }
            }
        });
    }
}
