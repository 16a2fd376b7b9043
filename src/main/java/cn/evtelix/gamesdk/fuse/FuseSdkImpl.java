/*
 * Wraps a channel SDK (PlatCidSdkImpl) and an optional form SDK (PlatFormSdkImpl) behind one
 * game-facing API, and adds its own server init, update, notice, payment-order and heartbeat
 * logic. The constructor reads channel parameters and builds the wrapped SDKs. initFuseSdk then
 * starts the channel SDK and loads cached orders on a worker thread, and posts CODE_INIT_FUSE_SDK
 * to mHandler. That message resolves hosts, requests init, and then shows either the update flow
 * or the notice before reporting through callInitFinish. login, charge and the heartbeat all read
 * shared state set along this chain: the static mInitBean, isHasQiangGeng, is_intercept_login and
 * the two init-state flags.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.base.entity.AppUpdate;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.Utils;
import cn.evtelix.gamesdk.fuse.entity.init.InitBean;
import cn.evtelix.gamesdk.fuse.entity.pay.PayBean;
import cn.evtelix.gamesdk.fuse.media.CacheOrderInfo;
import cn.evtelix.gamesdk.fuse.media.OrderDbUtils;
import cn.evtelix.gamesdk.fuse.media.PollingUtils;
import cn.evtelix.gamesdk.fuse.nat.FuseWebActivity;
import cn.evtelix.gamesdk.fuse.nat.HostFuse;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.gamesdk.fuse.ui.DialogHelper;
import cn.evtelix.gamesdk.fuse.ui.DownSeekBar;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.gamesdk.fuse.ui.TipsDialog;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;
import cn.evtelix.gamesdk.fuse.walle.WalleChannelReader;
import cn.evtelix.gamesdk.impl.PlatCidSdkImpl;
import cn.evtelix.gamesdk.impl.PlatFormSdkImpl;
import cn.evtelix.support.AppUtils;
import cn.evtelix.support.JsonUtils;
import cn.evtelix.support.SDCardUtils;
import cn.evtelix.support.ScheduledWorker;
import cn.evtelix.support.device.DeviceInfoUtils;
import cn.evtelix.support.download.DownloadJob;
import cn.evtelix.support.download.DownloadJobListener;
import cn.evtelix.support.jarvis.Toast;
import cn.evtelix.support.msa.MsaHandler;
import cn.evtelix.support.msa.MsaInitCallback;

import com.bytedance.hume.readapk.HumeSDK;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 聚合SDK接口能力实现
 */
public class FuseSdkImpl {


    private static final int CODE_EXIT = 911;

    /**
     * Message codes for mHandler. 200 starts the init chain once cached orders are loaded. 100,
     * 101 and 102 carry download completion, speed and failure from the download listener to the
     * handler's thread.
     */
    private static final int CODE_INIT_FUSE_SDK = 200;
    private static final int CODE_DOWN_SUCCESS = 100;
    private static final int CODE_DOWN_UPDATE_UI = 101;
    private static final int CODE_DOWN_FAIL = 102;

    /**
     * 平台 Cid
     */
    private PlatCidSdkImpl mPlatCidSdkImpl = null;

    /**
     * 平台 自身form
     */
    private PlatFormSdkImpl mPlatFormSdkImpl = null;
    //聚合SDK参数
    private int channelId = -1;
    /**
     * Both IDs stay -1 until initChannel runs. The constructor builds the channel SDK only when
     * channelId is above zero, and builds the form SDK only when formId is above zero.
     */
    private int formId = -1;
    private Activity mActivity;
    /**
     * mInitResult is not read or written anywhere in this class.
     */
    private ResultInfo mInitResult;                     //聚合初始化返回结果集
    /**
     * Given to initFuseSdk. It receives the init result and the -1 login replies from login,
     * reLogin and registerSuccess.
     */
    private IGameSdkCallback mCallback;                 //登录回调
    /**
     * Static, so it is shared by every instance. It stays null until startFuseInit gets a
     * successful response, and login and reLogin return early while it is null.
     */
    public static InitBean mInitBean;                   //聚合初始化相应参数
    /**
     * Starts true so login is held back until startFuseInit finds no update to show, or the
     * storage or update dialog is closed. login's waiting thread polls this flag.
     */
    private boolean isHasQiangGeng = true;              //强更标志：判断是否需要更新
    /**
     * True only while login's background thread is waiting for isHasQiangGeng to clear. It keeps a
     * second waiting thread from starting and makes reLogin return early.
     */
    private boolean isSleepLogin = false;               //判断登录接口循环标志
    private boolean isSubmitData = false;               //判断游戏在线时长提交标识
    /**
     * Copied from the init notice. When it is 1, the notice dialog cannot be closed, and login,
     * reLogin and registerSuccess answer -1 instead of logging in.
     */
    private int is_intercept_login = 0;                 //是否拦截登录
    private int cid = -1;
    private boolean isDownTime = false;
    /**
     * Built by initResponse2AppUpdate. It is null when the init response has no update_id, and
     * then isShowUpdate returns false and showDownApkDialog does nothing.
     */
    private AppUpdate mAppUpdate;                       //init初始化参数 应用更新

    /**
     * Replaced by the Application in initApplication and attachBaseContext. It is used for the
     * host and init requests and for the APK directory.
     */
    private Context mContext;

    /**
     * Created lazily by startRoleOnlineWorker. stopRoleOnlineWorker, reLogin and onDestroy cancel
     * it.
     */
    private ScheduledWorker mScheduledWorker;           //计时器


    private Dialog phoneStorageDialog = null;       //手机存储空间dialog
    private Dialog downTimeDialog = null;           //游戏下架dialog
    private Dialog initNoticeDialog = null;         //初始化公告dialog
    private Dialog payLoadingDialog = null;         //支付loading
    private Dialog reLoginDialog = null;            //重登提示框

    /**
     * mDownloadJob is created in showDownApkDialog but not started there. The bar's download
     * button or the network receiver starts it, and isDownJobStart keeps both from starting it
     * twice.
     */
    private DownloadJob mDownloadJob;               //apk下载类
    private boolean isDownJobStart;                 //apk下载开始标志
    private DownSeekBar mDownSeekBar = null;        //apk下载进度条

    //初始化标识判断
    boolean initChannelState;                       //渠道初始化状态
    /**
     * callInitFinish reports success only when both of these flags are true. login refuses to run
     * unless both are true.
     */
    boolean initFuseSdkState;                       //聚合初始化状态

    /**
     * Written on initFuseSdk's worker thread before CODE_INIT_FUSE_SDK is posted, so refreshData
     * reads it only after the load has finished.
     */
    private ArrayList<CacheOrderInfo> cacheOrderInfos;

    //反沉迷dialog
    private static RealNameDialog realNameDialog;

    /**
     * Static like realNameDialog. The heartbeat close handlers set both to null before ending the
     * process.
     */
    private static TipsDialog realNameTipsDialog;

    /**
     * Set before login's deferral check and cleared only when the deferred or direct login goes
     * ahead. Repeated login calls during the wait therefore return early.
     */
    private boolean isExistLoginHandle;                 //防止重复点击登录

    /**
     * handler业务处理
     **/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is built without an explicit Looper, so it runs on the looper of the
            // thread that constructed this object. Download and init messages are handled there.
            switch (msg.what) {
                case CODE_INIT_FUSE_SDK://开始执行聚合初始化流程
                    Logger.d("开始执行聚合初始化流程 ...");
                    startDomainInit();

                    // Runs right after the host request is sent, not after it answers, so
                    // cached-order polling starts alongside the init chain.
                    refreshData();
                    break;
                case CODE_DOWN_SUCCESS:
                    if (mDownSeekBar != null) {
                        mDownSeekBar.showInstall(null);
                        // View state 3 is the same state showDownApkDialog uses for an APK that is
                        // already on disk.
                        mDownSeekBar.changeViews(3);
                    }
                    break;
                case CODE_DOWN_UPDATE_UI:
                    if (mDownSeekBar != null) {
                        // msg.obj holds the boxed long speed put there by onDownloading; the cast
                        // unboxes it.
                        mDownSeekBar.setSpeed((long) msg.obj);
                    }
                    break;
                case CODE_DOWN_FAIL:
                    // A failure is only acted on while a download is marked running. The bar goes
                    // back to state 1 so the user can tap download again.
                    if (isDownJobStart) {
                        isDownJobStart = false;
                        if (mDownSeekBar != null) mDownSeekBar.changeViews(1);
                        Toast.toastInfo(mActivity, "下载失败，请检查存储权限是否为允许");
                    }
                    break;
            }
        }
    };

    /**
     * Handed to PollingUtils with each polled order. onOrderFinish rebuilds a GameChargeInfo from
     * the cached order's ID, amount, price and product name and passes it to the form SDK's
     * charge. Nothing happens when there is no form SDK.
     */
    private CacheOrderInfo.CacheOrderCallback mCacheOrderCallback = new CacheOrderInfo.CacheOrderCallback() {
        @Override
        public void onOrderFinish(CacheOrderInfo cacheOrderInfo) {
            GameChargeInfo payInfo = new GameChargeInfo();
            payInfo.setOrderId(cacheOrderInfo.getOrderId());
            payInfo.setAmount(cacheOrderInfo.getAmount());
            payInfo.setPrice(cacheOrderInfo.getPrice());
            payInfo.setProductName(cacheOrderInfo.getProductName());
            if (mPlatFormSdkImpl != null) {
                mPlatFormSdkImpl.charge(mActivity, payInfo);
            }
        }
    };
    /**
     * Created in initFuseSdk. Polling started before that, through refreshData or a payment, would
     * receive null.
     */
    private ImplCallback mImplCallback;


    private void checkDownTime() {
    }


    /**
     * Returns false at the first failing check and logs which field failed. Amount and rate of 0
     * pass, because only negative values fail. Every listed string field must be non-empty, so an
     * order with amount 0, rate 0 and all strings set returns true.
     */
    private boolean checkPayParams(Activity activity, GameChargeInfo payInfo) {
        if (payInfo.getAmount() < 0) {
            Logger.e("金额不能小于0");
            return false;
        }

        if (payInfo.getRate() < 0) {
            Logger.e("比例不能小于0");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getServerId())) {
            Logger.e("服务器ID不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getServerName())) {
            Logger.e("服务器名不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getRoleId())) {
            Logger.e("角色ID不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getRoleName())) {
            Logger.e("角色名不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getRoleLevel())) {
            Logger.e("角色等级不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getRoleVipLevel())) {
            Logger.e("角色VIP等级不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getProductId())) {
            Logger.e("商品ID不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getProductName())) {
            Logger.e("商品名称不合法");
            return false;
        }

        if (TextUtils.isEmpty(payInfo.getCpSign())) {
            Logger.e("订单信息签名不合法");
            return false;
        }
        return true;
    }

    private void doCharge(Activity activity, GameChargeInfo payInfo) {
        if (!checkPayParams(activity, payInfo)) {
            return;
        }
        // An empty description is filled from the product name, which checkPayParams has already
        // required.
        if (TextUtils.isEmpty(payInfo.getProductDesc())) {
            payInfo.setProductDesc(payInfo.getProductName());
        }

        // Only a dialog that is still showing is dismissed here. In either case the field is then
        // replaced by a new loading dialog.
        if (payLoadingDialog != null) {
            if (payLoadingDialog.isShowing()) {
                payLoadingDialog.dismiss();
                payLoadingDialog = null;
            }
        }

        payLoadingDialog = DialogHelper.showCircleProgressLoadingDialog(activity, "正在生成订单信息，请稍后...");
        // The callback keeps this payInfo, so the order ID returned by the server is written into
        // the same object the game passed in.
        PayRequestCallback payRequestCallback = new PayRequestCallback(payInfo);
        // A channelId of 100 takes its order ID from the channel SDK. Every other channel creates
        // the order through RequestFuse, and both report to the same PayRequestCallback.
        if (channelId == 100) {
            mPlatCidSdkImpl.getOrderId(activity, payInfo, payRequestCallback);
        } else {
            RequestFuse.createOrder(activity, payInfo, payRequestCallback);
        }

        // The dialog is shown after the request is sent, and PayRequestCallback.onResponse
        // dismisses it.
        payLoadingDialog.show();
    }


    private void executeUpdate() {
        //判断手机存储空间是否满足 300M以上
        if (SDCardUtils.getFreeSpace(mActivity, "apks") < 300 * 1024 * 1024) {
            phoneStorageDialog = DialogHelper.newPhoneStorageDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing this dialog clears isHasQiangGeng so login can continue. With model
                    // 1 the activity finishes and the process exits; any other model goes on to
                    // the init notice.
                    isHasQiangGeng = false;
                    if (phoneStorageDialog != null && phoneStorageDialog.isShowing()) {
                        phoneStorageDialog.dismiss();
                    }
                    if (mAppUpdate.model == 1) {
                        mActivity.finish();
                        System.exit(0);
                    } else {
                        showInitNotice();
                    }
                }
            });
            phoneStorageDialog.show();
        } else {
            showConfirmDownDialog();
        }
    }

    private void initApp(final Application application) {
        try {
            Logger.i("init msa do try ");
            // The MsaHandler init runs only on API 24 and above. The catch keeps an exception here
            // from skipping the wrapped SDKs' initApplication calls below.
            if (Build.VERSION.SDK_INT > 23) {
                MsaHandler.getInstance().init(application, new MsaInitCallback() {
                    @Override
                    public void error(int code, String msg) {
                        Logger.e(" msa error ，code :" + code + ", msg :" + msg);
                    }

                    @Override
                    public void success(String s) {
                        Logger.i("init msa success : " + s);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.initApplication(application);
        }


        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.initApplication(application);
        }

    }


    private void initChannel(Context context) {
        try {
            // The channel map is tried first, then the HumeSDK channel string, then ParamsUtils. A
            // missing or empty HL_CID parses as 0, which makes the constructor stop without
            // building any SDK.
            Map<String, String> readChannel = WalleChannelReader.getChannelInfoMap(context);
            String apkBetaStr = HumeSDK.getChannel(context);
            if (readChannel != null) {
                FuseParamMap.put("gid", readChannel.get("HL_GID"));
                FuseParamMap.put("game_site", readChannel.get("HL_GAME_SITE"));
                FuseParamMap.put("cid", readChannel.get("HL_CID"));
                FuseParamMap.put("form_id", readChannel.get("HL_FORM_ID"));
                FuseParamMap.put("aid", readChannel.get("HL_AID"));

                channelId = Integer.parseInt(TextUtils.isEmpty(readChannel.get("HL_CID")) ? "0" : readChannel.get("HL_CID"));
                formId = Integer.parseInt(TextUtils.isEmpty(readChannel.get("HL_FORM_ID")) ? "0" : readChannel.get("HL_FORM_ID"));

                Logger.logHandler("初始化渠道参数：\n"
                        + readChannel.get("HL_GID") + "," + readChannel.get("HL_GAME_SITE") + "," + readChannel.get("HL_CID") + ","
                        + readChannel.get("HL_FORM_ID") + "," + readChannel.get("HL_AID"));
            } else if (!TextUtils.isEmpty(apkBetaStr)) {
                // For a string "12_345", form_id becomes "12" and aid becomes "345". A string with
                // no "_" throws on apkStr[1] and falls through to the catch.
                String[] apkStr = apkBetaStr.split("_");
                FuseParamMap.put("form_id", apkStr[0]);
                FuseParamMap.put("aid", apkStr[1]);
                // This branch does not write "cid". If FuseParamMap holds no numeric cid, parseInt
                // throws and the catch falls back to ParamsUtils.
                channelId = Integer.parseInt(FuseParamMap.get("cid"));
                formId = Integer.parseInt(FuseParamMap.get("form_id"));
            } else {
                channelId = ParamsUtils.getCid(context);
                formId = ParamsUtils.getFormId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the branches above, such as a non-numeric HL_CID, replaces both IDs
            // with the values from ParamsUtils.
            channelId = ParamsUtils.getCid(context);
            formId = ParamsUtils.getFormId(context);
        }
    }


    private AppUpdate initResponse2AppUpdate(InitBean initResponse) {
        // A missing init_update, or an empty update_id, clears mAppUpdate. The method both assigns
        // the field and returns it.
        if (initResponse.union.init_update == null ||
                TextUtils.isEmpty(initResponse.union.init_update.update_id)) {
            mAppUpdate = null;
        } else {
            mAppUpdate = new AppUpdate();
            // update_id must be numeric here. The other fields are copied as they are and then
            // saved through Utils.setAppUpdateInfo.
            mAppUpdate.update_id = Integer.parseInt(initResponse.union.init_update.update_id);
            mAppUpdate.title = initResponse.union.init_update.title;
            mAppUpdate.content = initResponse.union.init_update.content;
            mAppUpdate.is_update = initResponse.union.init_update.is_update;
            mAppUpdate.model = initResponse.union.init_update.model;
            mAppUpdate.url = initResponse.union.init_update.url;
            Utils.setAppUpdateInfo(mActivity, mAppUpdate);
        }

        return mAppUpdate;
    }


    private boolean isShowUpdate() {
        // Only is_update == 1 can show an update. The content is rewritten in place, so
        // "<p>Fix</p>" becomes "<font>Fix</font><br>", and a second call finds nothing left to
        // replace.
        if (mAppUpdate != null && mAppUpdate.is_update == 1) {
            if (!TextUtils.isEmpty(mAppUpdate.content)) {
                mAppUpdate.content = mAppUpdate.content.replace("<p", "<font");
                mAppUpdate.content = mAppUpdate.content.replace("</p>", "</font><br>");
            }
            if (mAppUpdate.model == 2) {//可选更新，查看弹出时间
                // Model 2 leaves the decision to Utils.getUpdateDialogShowTime. Every other model
                // with is_update 1 always shows.
                return Utils.getUpdateDialogShowTime(mActivity);
            } else {
                return true;
            }

        }
        return false;
    }

    private DownSeekBar newDownSeekBar(final AppUpdate appUpdate) {
        DownSeekBar downSeekBar = new DownSeekBar(mActivity);
        downSeekBar.setGoToWeb(appUpdate.url);

        downSeekBar.setTitleAndContent(appUpdate.title, appUpdate.content, appUpdate.model);

        // The first listener starts the download once. The second closes the bar, clears
        // isHasQiangGeng, and either exits (model 1) or moves on to the notice.
        downSeekBar.setClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDownJobStart) {
                    Logger.d("已经在下载中");
                } else {
                    // These listeners use the field mDownSeekBar and not the local bar. Callers
                    // assign the returned bar to mDownSeekBar before showing it, so a click
                    // reaches the right instance.
                    mDownSeekBar.changeViews(2);
                    mDownloadJob.start();
                    isDownJobStart = true;
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownSeekBar.dismiss();
                isHasQiangGeng = false;
                if (appUpdate.model == 1) {
                    mActivity.finish();
                    System.exit(0);
                } else {
                    // Posted to the UI thread so that showInitNotice builds its dialog there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInitNotice();
                        }
                    });

                }
            }
        });

        return downSeekBar;
    }

    private void refreshData() {
        // Each cached order is resubmitted to PollingUtils. The catch is per order, so one failure
        // does not skip the orders after it.
        if (cacheOrderInfos != null && cacheOrderInfos.size() > 0) {
            for (int i = 0; i < cacheOrderInfos.size(); i++) {
                try {
                    PollingUtils.getInstance().executePolling(mActivity, cacheOrderInfos.get(i), mImplCallback, mCacheOrderCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showConfirmDownDialog() {
        // Posted so the download dialog is always built on the activity's UI thread, whichever
        // thread calls executeUpdate.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDownApkDialog();
            }
        });
    }

    private void showDownApkDialog() {
        if (mAppUpdate == null || mAppUpdate.is_update != 1) {
            return;
        }
        // The file name is the last URL segment with ".apk" removed and "_.apk" appended. For
        // example, ".../game_v2.apk" gives "game_v2_.apk".
        String appName = mAppUpdate.url.substring(mAppUpdate.url.lastIndexOf("/") + 1).replace(".apk", "") + "_.apk";
        File apkPath = new File(SDCardUtils.getPrivatePath(mContext, "apks"));
        if (!apkPath.exists() || apkPath.isFile()) {
            apkPath.mkdirs();
        }
        File apkFile = new File(apkPath, appName);
        Logger.d("apk update url : " + mAppUpdate.url);
        Logger.d("apk down file : " + apkFile.getAbsolutePath());

        // The job is only configured here. It starts later from the bar's download button or from
        // NetworkChangeReceiver when the network returns.
        mDownloadJob = new DownloadJob(mActivity, mAppUpdate.url, apkFile, 1);
        mDownloadJob.setType(1);
        mDownloadJob.setName("游戏更新");
        mDownloadJob.setDownloadJobListener(new DownloadJobListener() {
            @Override
            public void onDownloadStateChanged(DownloadJob job, int state) {
                Logger.d("apk onDownloadStateChanged state=" + state);

                if (state == DownloadJob.STATE_COMPLETE) {
                    // State changes are passed to mHandler so the bar updates on the handler's
                    // thread and not on the download callback's thread.
                    if (mHandler != null) mHandler.sendEmptyMessageDelayed(CODE_DOWN_SUCCESS, 0);
                } else if (state == DownloadJob.STATE_FAIL) {
                    if (mHandler != null) mHandler.sendEmptyMessageDelayed(CODE_DOWN_FAIL, 0);
                }
            }

            @Override
            public void onDownloading(DownloadJob job, long speed) {
                // Speed goes through the handler, while progress is set on mDownSeekBar directly
                // from this callback.
                Message msg = new Message();
                msg.what = CODE_DOWN_UPDATE_UI;
                msg.obj = speed;
                mHandler.sendMessage(msg);
                mDownSeekBar.setProgress(job.getProgress());
                if (job.getProgress() == 100) {
                    Logger.d("down downloading 100% progress");
                }
            }
        });

        // An APK that is already on disk skips the download. The bar opens at 100% in install
        // state 3 with that file.
        if (SDCardUtils.isApkFileExists(apkFile)) {
            mDownSeekBar = newDownSeekBar(mAppUpdate);
            mDownSeekBar.setProgress(100);
            mDownSeekBar.changeViews(3);
            mDownSeekBar.showInstall(apkFile);
            mDownSeekBar.show();
        } else {
            mDownSeekBar = newDownSeekBar(mAppUpdate);
            mDownSeekBar.setApkFile(apkFile);
            mDownSeekBar.changeViews(1);
            mDownSeekBar.show();
        }
    }

    private void showInitNotice() {
        // With no notice content, init completes at once. initFuseSdkState is set before
        // callInitFinish so the success check can pass.
        if (mInitBean.union == null || mInitBean.union.init_notice == null || TextUtils.isEmpty(mInitBean.union.init_notice.content)) {
            initFuseSdkState = true;
            callInitFinish(mCallback, 0, "聚合SDK初始化成功");
            return;
        }
        try {
            // A finishing activity returns without calling callInitFinish, so success is not
            // reported on this path.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            final String title = mInitBean.union.init_notice.title;
            final String content = mInitBean.union.init_notice.content;
            final String url = mInitBean.union.init_notice.url;

            int showCount = mInitBean.union.init_notice.show_count;
            is_intercept_login = mInitBean.union.init_notice.is_intercept_login;

            boolean isCanShow;
            // A show_count of 0 lets Utils.getDialogShowTimeByTypeId decide whether to show. Any
            // other value always shows the notice.
            if (showCount == 0) {
                isCanShow = Utils.getDialogShowTimeByTypeId(mActivity, "#");
            } else {
                isCanShow = true;
            }
            if (isCanShow) {
                initNoticeDialog = DialogHelper.newInitNoticeDialog(mActivity, title, content, url, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (initNoticeDialog != null) {
                            // The URL opens on every tap. When is_intercept_login is 1, the dialog
                            // stays open and init success is never reported.
                            if (!TextUtils.isEmpty(url)) {
                                FuseWebActivity.start(mActivity, url);
                            }
                            if (is_intercept_login == 1) {
                                return;
                            }
                            initNoticeDialog.dismiss();
                            initFuseSdkState = true;
                            callInitFinish(mCallback, 0, "聚合SDK初始化成功");

                        }
                    }
                });
                initNoticeDialog.show();
            } else {
                initFuseSdkState = true;
                callInitFinish(mCallback, 0, "聚合SDK初始化成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("聚合公告解析出现异常");
        }
    }


    private void showRealNameDialogBeforeCharge(final Activity activity, final GameChargeInfo payInfo) {
        // Created once and kept in the static field. Its close button only dismisses it, so the
        // charge is simply dropped.
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog(activity, 0);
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

        // The callback is replaced on each call so the latest payInfo is charged. Result 0 sets
        // hasRealName to 1, which lets later charges skip this dialog.
        realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
            @Override
            public void onDismiss(int resultCode, String msg) {
                if (resultCode == 0) {
                    FuseBackLoginInfo.getInstance().hasRealName = 1;

                    doCharge(activity, payInfo);

                }
            }
        });

        if (realNameDialog.isShowing()) {
            return;
        } else {
            realNameDialog.show();
        }
    }

    /**
     * Handles the order-creation reply for one payInfo. It dismisses the loading dialog, records
     * the order for polling, and passes the filled-in payInfo to the channel SDK's charge.
     */
    class PayRequestCallback implements IRequestCallback {
        GameChargeInfo payInfo;

        public PayRequestCallback(GameChargeInfo payInfo) {
            this.payInfo = payInfo;
        }

        @Override
        public void onResponse(ResultInfo retInfo) {
            if (payLoadingDialog != null) {
                if (payLoadingDialog.isShowing()) {
                    payLoadingDialog.dismiss();
                }
            }

            // Needs both code 0 and a non-empty data body. Anything else shows the server message,
            // or the code when there is no message.
            if (retInfo.code == 0 && !TextUtils.isEmpty(retInfo.data)) {

                PayBean pay = PayBean.toBean(retInfo.data);
                if (pay != null) {
                    payInfo.setOrderId(pay.orderId);
                    payInfo.setChannelNotifyUrl(pay.channelNotifyUrl);
                    payInfo.setPayInside(pay.payInside);

                    //监听创建订单
                    CacheOrderInfo queryData = OrderDbUtils.queryData(mActivity, payInfo.getOrderId());
                    // An order already stored with status 2 is not touched. An existing order with
                    // any other status is also kept as it is, and only an unknown order ID gets a
                    // new row. In every case the row is polled below.
                    if (queryData != null && queryData.getStatus() == 2) {
                        //成功的支付——数据库已存在
                    } else {
                        //新增
                        if (queryData == null) {
                            // Formatted in the device's default time zone and locale.
                            String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                            CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(payInfo.getOrderId(), payInfo.getPrice(), System.currentTimeMillis() + "", 0, 0, 1, createTime, 0);
                            cacheOrderInfo.setProductName(payInfo.getProductName());
                            cacheOrderInfo.setAmount(payInfo.getAmount());
                            OrderDbUtils.insertData(mActivity, cacheOrderInfo);
                            queryData = cacheOrderInfo;

                        }
                    }
                    try {
                        PollingUtils.getInstance().executePolling(mActivity, queryData, mImplCallback, mCacheOrderCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String cid = ParamsUtils.getRealAppId(mActivity);
                        if (!TextUtils.isEmpty(cid)) {
                            // The channel's callback info is "appId||orderId" when an app ID is
                            // available; for example, "7" and "9001" give "7||9001". Otherwise it
                            // is the order ID alone.
                            payInfo.setSdkCallbackInfo(cid + "||" + payInfo.getOrderId());
                        } else {
                            payInfo.setSdkCallbackInfo(payInfo.getOrderId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.d("order >>>> " + payInfo.getSdkCallbackInfo());

                    if (mPlatCidSdkImpl != null) {
                        mPlatCidSdkImpl.charge(mActivity, payInfo);
                    }
                } else {
                    // When the order data cannot be parsed, the order fields are blanked so no
                    // stale values remain on the caller's payInfo.
                    payInfo.setOrderId("");
                    payInfo.setPayInside("");
                    payInfo.setChannelNotifyUrl("");
                    Toast.toastInfo(mActivity, "获取充值信息异常");
                }
            } else {
                if (!TextUtils.isEmpty(retInfo.msg)) {
                    Toast.toastInfo(mActivity, retInfo.msg);
                } else {
                    Toast.toastInfo(mActivity, "获取充值信息异常,code is " + retInfo.code);
                }
            }
        }
    }

    /**
     * Parses each heartbeat reply. A missing "is_resume" counts as 1, and "tips" is stored as
     * antiTips for the dialogs. 0 forces a real-name dialog whose close ends the process, and 2
     * asks the player to log in again.
     */
    class ReportHeartBeatResult implements IRequestCallback {

        public ReportHeartBeatResult() {
        }

        @Override
        public void onResponse(ResultInfo retInfo) {
            if (retInfo.code == 0 && !TextUtils.isEmpty(retInfo.data)) {
                String is_resume_str = "is_resume";
                String tips_str = "tips";
                try {
                    JSONObject result = new JSONObject(retInfo.data);
                    int isResume = 1;
                    if (JsonUtils.hasJsonKey(result, is_resume_str)) {
                        isResume = result.getInt(is_resume_str);
                    }
                    if (JsonUtils.hasJsonKey(result, tips_str)) {
                        FuseBackLoginInfo.getInstance().antiTips = result.getString(tips_str);
                    }
                    if (isResume == 0) {
                        //游戏禁用，实名制框提示强制
                        if (realNameDialog == null || !realNameDialog.isShowing()) {
                            realNameDialog = new RealNameDialog(mActivity, 1);
                            realNameDialog.setTipsTop(FuseBackLoginInfo.getInstance().antiTips);
                            realNameDialog.setCloseClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (realNameDialog != null) {
                                        realNameDialog.dismiss();
                                        realNameDialog = null;
                                    }
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }
                                    System.exit(0);
                                }
                            });
                            realNameDialog.setRealNameDialogCallback(new RealNameDialog.RealNameDialogCallback() {
                                @Override
                                public void onDismiss(int resultCode, String msg) {
                                    // Result 1 with a non-empty message shows a tips dialog, and
                                    // its button also finishes the activity and exits.
                                    if (resultCode == 1) {
                                        if (TextUtils.isEmpty(msg)) return;
                                        realNameTipsDialog = DialogHelper.newRealNameTipsDialog(mActivity, msg, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (realNameTipsDialog != null) {
                                                    realNameTipsDialog.dismiss();
                                                    realNameTipsDialog = null;
                                                }
                                                if (mActivity != null && !mActivity.isFinishing()) {
                                                    mActivity.finish();
                                                }
                                                System.exit(0);
                                            }
                                        });
                                        realNameTipsDialog.show();
                                    }
                                }
                            });
                            if (realNameDialog.isShowing()) {
                                return;
                            } else {
                                realNameDialog.show();
                            }
                        }
                    } else if (isResume == 2 && (reLoginDialog == null || !reLoginDialog.isShowing())) {
                        //已经收集过实名信息，但是时长达到可登陆时间，需要重新登录
                        reLoginDialog = DialogHelper.newReLoginDialog(mActivity, FuseBackLoginInfo.getInstance().antiTips, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // reLogin runs before the dialog is dismissed. The dialog is only
                                // recreated when none is showing, so repeated heartbeats with 2 do
                                // not stack dialogs.
                                reLogin(mActivity);
                                reLoginDialog.dismiss();
                            }
                        });
                        if (!reLoginDialog.isShowing()) {
                            reLoginDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    private void startDomainInit() {
        // Whatever the reply, startFuseInit runs next. A failed request, missing keys or bad JSON
        // all fall back to the default hosts first.
        RequestFuse.initHost(mContext, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo retInfo) {
                if (retInfo.code == 0 && !TextUtils.isEmpty(retInfo.data)) {
                    try {
                        JSONObject json = new JSONObject(retInfo.data);

                        if (JsonUtils.hasJsonKey(json, "sdkUrl") && JsonUtils.hasJsonKey(json, "payUrl")) {
                            String sdkUrl = json.getString("sdkUrl");
                            String payUrl = json.getString("payUrl");
                            Utils.setLocalHost(mActivity, sdkUrl, payUrl);
                        } else {
                            HostFuse.setDefaultHostUrl();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        HostFuse.setDefaultHostUrl();
                    }
                } else {
                    HostFuse.setDefaultHostUrl();
                }

                startFuseInit();
            }
        });
    }

    private void startFuseInit() {
        Logger.d("开始聚合SDK初始化");
        // The channel SDK's "getDataJson" result is sent with the init request.
        JSONObject extendJson = (JSONObject) mPlatCidSdkImpl.extendFunctionExecute(mActivity, "getDataJson", null);
        RequestFuse.initSdk(mContext, extendJson, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo retInfo) {
                if (retInfo.code == 0 && !TextUtils.isEmpty(retInfo.data)) {
                    //初始化成功
                    mInitBean = InitBean.toInitBean(retInfo.data);
                    mAppUpdate = initResponse2AppUpdate(mInitBean);     //保存更新参数
                    if (isShowUpdate()) {
                        Logger.e("执行检查强更配置...需要强更");
                        executeUpdate();
                    } else {
                        isHasQiangGeng = false;
                        showInitNotice();                  //显示初始化弹窗
                    }
                    // Also set on the update path, so there login is held back only by
                    // isHasQiangGeng until the update dialog is closed.
                    initFuseSdkState = true;
                } else {
                    //初始化失败
                    initFuseSdkState = false;
                    // A non-zero code is forwarded to the game at once, whatever the flags say.
                    callInitFinish(mCallback, -1, "聚合SDK初始化失败");
                }

            }
        });
    }

    public FuseSdkImpl(Context context) {

        // Hosts and the request layer are set up before initChannel, and the debug flag is read
        // after it.
        HostFuse.initHostModel(context);

        RequestFuse.init(context);

        initChannel(context);

        Logger.DEBUG = ParamsUtils.getOWNDebug(context);

        mContext = context;

        // With no valid channel, neither wrapped SDK is built, and initFuseSdk later reports this
        // as an init failure.
        if (channelId <= 0) {
            Toast.toastInfo(context, "初始化失败，参数异常请检查");
            return;
        }
        //指定渠道加载对应渠道SDK
        if (mPlatCidSdkImpl == null) {
            mPlatCidSdkImpl = new PlatCidSdkImpl(context, channelId);
        }


        if (mPlatFormSdkImpl == null && formId > 0) {
            mPlatFormSdkImpl = new PlatFormSdkImpl(context, formId);
        }
    }

    /**
     * 初始化Application
     *
     * @param application
     */
    public void initApplication(Application application) {
        mContext = application;
        // Only the process whose name equals the package name runs initApp, so secondary processes
        // skip it. mContext is updated either way.
        if (!application.getPackageName().equals(AppUtils.getProcessName(application))) {
            Logger.i("return initApplication");
            return;
        }
        initApp(application);
    }

    /**
     * 执行渠道SDK初始化之前操作
     *
     * @param application
     * @param context
     */
    public void attachBaseContext(Application application, Context context) {
        mContext = application;
        // Forwarded to each wrapped SDK that exists, channel SDK first.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.attachBaseContext(application, context);
        }

        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.attachBaseContext(application, context);
        }
    }

    /**
     * 渠道SDK初始化
     *
     * @param initInfo 初始化参数
     * @param callback 初始化回调
     */
    public void initFuseSdk(final Activity activity, GameInitInfo initInfo, IGameSdkCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // The order database is created before the worker thread below reads it.
        OrderDbUtils.createDb(activity);

        // Fails fast when the constructor built no channel SDK. Nothing is registered and the init
        // chain never starts.
        if (mPlatCidSdkImpl == null) {
            callback.initOnFinish(-1, "初始化失败，参数异常，请检查/assets/evtelix/evtelix_game.properties");
            Toast.toastInfo(activity, "初始化失败，参数异常请检查");
            return;
        }

        // 注册网络断开后广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        // The receiver is registered on the activity. onDestroy unregisters it through mActivity,
        // so that field must still point to the same activity then.
        mActivity.registerReceiver(networkChangeReceiver, intentFilter);

        // Created before the channel init so that the channel SDK and later order polling both
        // report through it.
        mImplCallback = new ImplCallbackHandler(activity, this, callback);
        mPlatCidSdkImpl.init(activity, initInfo, mImplCallback);
        String channelVersion = mPlatCidSdkImpl.getChannelVersion();
        FuseParamMap.put("channel_version", channelVersion);
        String channelName = mPlatCidSdkImpl.getChannelName();
        FuseParamMap.put("channel_alias", channelName);
        Logger.i(channelName + "|" + channelVersion);

        Thread queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Old rows are deleted before the load so they are not polled. The message is
                    // sent even if the database work fails, so init always goes on.
                    OrderDbUtils.deleteThreeDayData(activity);
                    cacheOrderInfos = OrderDbUtils.queryAllData(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(CODE_INIT_FUSE_SDK);
            }
        });

        queryThread.start();

    }


    private NetworkChangeReceiver networkChangeReceiver;


    /**
     * When the network is back and a download job exists but is not running, the job starts. When
     * the network drops, a running job is paused and the bar shows the offline text.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity == null) {
                return;
            }
            boolean isNet = DeviceInfoUtils.isNetworkConnected(context);
            if (isNet) {
                if (mDownloadJob != null && !isDownJobStart) {
                    isDownJobStart = true;
                    mDownloadJob.start();
                }
            } else if (mDownloadJob != null) {
                mDownloadJob.pause();
                isDownJobStart = false;
                mDownSeekBar.setSpeed("网络已断开，请联网重试");

            }
        }
    }

    /**
     * 初始化成功判定
     *
     * @param callback
     * @param code
     * @param msg
     */
    public void callInitFinish(IGameSdkCallback callback, int code, String msg) {
        Logger.d("callInitFinish , initChannelState : " + initChannelState + " , initFuseSdkState : " + initFuseSdkState);
        // Non-zero codes always reach the game. Code 0 is reported only when both initChannelState
        // and initFuseSdkState are true; for example, a false channel state with a true fuse state
        // reports nothing.
        if (code != 0) {
            callback.initOnFinish(code, msg);
        } else {
            if (initChannelState && initFuseSdkState) {
                callback.initOnFinish(0, "初始化成功");
            }
        }

    }

    /**
     * 渠道SDK闪屏页初始化
     *
     * @param activity 闪屏页面
     */
    public void initWelcomeActivity(Activity activity, IWelcome welcome) {
        this.mActivity = activity;
        // Forwarded only to the channel SDK.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.initWelcomeActivity(activity, welcome);
        }
    }

    /**
     * 渠道SDK拉取登录
     *
     * @param activity
     */
    public void login(final Activity activity) {
        mActivity = activity;
        if (mPlatCidSdkImpl == null) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }

        if (!initChannelState) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }

        if (!initFuseSdkState) {
            Logger.e("登录失败，聚合SDK未初始化或初始化失败");
            return;
        }

        // Checks run in this order: channel SDK present, both init flags, intercept, a waiting
        // thread, a queued login, and then the update hold.
        if (is_intercept_login == 1) {
            Logger.logHandler("初始化公告拦截登录");
            Logger.e("初始化公告拦截登录");
            mCallback.loginOnFinish(-1, "初始化公告拦截登录");
            return;
        }
        if (isSleepLogin) {
            Logger.e("登录接口已经正在执行中，请等待...");
            return;
        }
        if (isExistLoginHandle) {
            Logger.e("登录接口已经存在队列中操作，请等待...");
            return;
        }
        isExistLoginHandle = true;

        // While the update hold is on, the game gets -1 at once. A thread re-checks isHasQiangGeng
        // every 2 seconds, and once it is cleared, the thread resets both guards and calls login
        // again on the UI thread.
        if (isHasQiangGeng) {
            Logger.e("登录调用过快或dialog还未关闭，延迟登录，强更：" + isHasQiangGeng);
            mCallback.loginOnFinish(-1, "初始化接口还在进行中或强更dialog还未关闭，延迟登录");
            if (!isSleepLogin) {
                isSleepLogin = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isHasQiangGeng) {
                            try {
                                Logger.e("公告接口还在执行，延迟2秒后自动登录，强更：" + isHasQiangGeng);
                                Thread.sleep(1000 * 2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        isSleepLogin = false;
                        isExistLoginHandle = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e("公告接口执行完成，发起登录...");
                                login(activity);
                            }
                        });
                    }
                }).start();
            }
            return;
        }


        // The queued-login guard is cleared here because this call goes through now.
        isExistLoginHandle = false;
        if (mInitBean == null) {
            return;
        }

        //渠道1走这个，处理登录之前的参数
        if (channelId == 1) {
            if (mInitBean.evtelix != null) {
                mPlatCidSdkImpl.extendFunctionExecute(activity, "sysInitInfo", mInitBean.evtelix.toString());
            }
        }

        mPlatCidSdkImpl.login(activity);

    }

    /**
     * 渠道SDK创建角色，上报角色信息
     *
     * @param activity
     * @param gameRoleInfo
     */
    public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
        if (mPlatCidSdkImpl != null) {
            // Report types 0, 1 and 2 mark create, login and upgrade. Each is sent to the server
            // first and then to the channel SDK. Nothing is sent when there is no channel SDK.
            gameRoleInfo.setReportType(0);
            submitRoleData(activity, gameRoleInfo);
            mPlatCidSdkImpl.roleCreate(activity, gameRoleInfo);
        }

    }

    /**
     * 渠道SDK角色登录，上报角色信息
     *
     * @param activity
     * @param gameRoleInfo
     */
    public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
        if (mPlatCidSdkImpl != null) {
            gameRoleInfo.setReportType(1);
            submitRoleData(activity, gameRoleInfo);
            mPlatCidSdkImpl.roleLogin(activity, gameRoleInfo);
        }
    }

    /**
     * 渠道SDK角色升级，上报角色信息
     *
     * @param activity
     * @param gameRoleInfo
     */
    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        if (mPlatCidSdkImpl != null) {
            gameRoleInfo.setReportType(2);
            submitRoleData(activity, gameRoleInfo);
            mPlatCidSdkImpl.roleUpgrade(activity, gameRoleInfo);
        }

    }

    public void showExitView(Activity activity) {

        // Forwarded only to the channel SDK.
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.showExitView(activity);
        }

    }

    public boolean hasExitView(Activity activity) {
        // Returns false when there is no channel SDK.
        if (mPlatCidSdkImpl != null)
            return mPlatCidSdkImpl.hasExitView(activity);
        else
            return false;
    }


    /**
     * 当前聚合版本号
     *
     * @return
     */
    public String getCurrentFuseVersionName() {
        // Fixed values that do not depend on the channel.
        return "1.0.0";
    }

    public int getCurrentFuseVersionCode() {
        return 100;
    }

    /**
     * 当前渠道版本号
     *
     * @return
     */
    public String getCurrentChannelVersion() {
        // Returns an empty string when there is no channel SDK.
        if (mPlatCidSdkImpl != null) {
            return mPlatCidSdkImpl.getChannelVersion();
        }
        return "";

    }

    /**
     * 发起充值
     *
     * @param activity
     * @param payInfo
     */
    public void charge(final Activity activity, final GameChargeInfo payInfo) {

        if (mPlatCidSdkImpl == null) {
            Logger.e("支付失败，平台SDK未初始化或初始化失败");
            return;
        }

        // 检查网络
        if (!DeviceInfoUtils.isNetworkConnected(activity)) {
            Toast.toastInfo(activity, "请检查您的网络配置，稍后重试！");
            return;
        }

        // A charge needs the user ID set by a finished login. The game's payInfo is updated with
        // it.
        String userId = FuseBackLoginInfo.getInstance().userId;
        if (TextUtils.isEmpty(userId)) {
            Toast.toastInfo(activity, "用户信息过期，请重新登录");
            return;
        }
        payInfo.setUserId(userId);
        // When the init response's pay switch is 1 and no real-name record is held, the real-name
        // dialog comes first and the charge runs only after it succeeds.
        if (mInitBean.union.init_real_name_switch.pay == 1 && FuseBackLoginInfo.getInstance().hasRealName == 0) {
            showRealNameDialogBeforeCharge(activity, payInfo);
        } else {
            doCharge(activity, payInfo);
        }
    }

    /**
     * 平台SKD退出
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {

        if (mActivity != null) {
            // The receiver field is nulled after unregistering, so a second onDestroy does not
            // unregister again.
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        }

        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onDestroy(activity);
        }
        if (mPlatCidSdkImpl != null) {
            mPlatCidSdkImpl.onDestroy(activity);
        }

    }

    public void reLogin(Activity activity) {
        mActivity = activity;
        if (mPlatCidSdkImpl == null) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }

        // Unlike login, this does not check the init flags or the queued-login guard.
        if (isSleepLogin) {
            Logger.e("登录接口已经正在执行中，请等待...");
            return;
        }
        if (mInitBean == null) return;
        if (isHasQiangGeng) {
            Logger.e("强更在进行中...");
            return;
        }
        if (is_intercept_login == 1) {
            Logger.e("初始化公告拦截登录");
            mCallback.loginOnFinish(-1, "初始化公告拦截登录");
            return;
        }
        //清除GID写入的登录回调信息
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
        // Clears both login info singletons, blanks the saved session's token, and resets the
        // shared session. This happens before the channel SDK's reLogin, so no old credentials
        // remain.
        FuseBackLoginInfo.getInstance().reset();
        BackLoginInfo.getInstance().reset();
        Session session = SessionUtils.getInstance().getLocalLastSession(activity);
        if (session != null) {
            session.setToken("");
            SessionUtils.getInstance().saveSession(activity, session);
        }

        if (EvtelixSdkImpl.session != null) {
            EvtelixSdkImpl.session.reset();
        }

        // Stops the heartbeat so no reports go out for the old user.
        stopRoleOnlineWorker();
        mPlatCidSdkImpl.reLogin(mActivity);

    }

    public void registerSuccess(Activity activity) {
        mActivity = activity;
        if (mPlatCidSdkImpl == null) {
            Logger.e("登录失败，平台SDK未初始化或初始化失败");
            return;
        }
        if (is_intercept_login == 1) {
            Logger.e("初始化公告拦截登录");
            mCallback.loginOnFinish(-1, "初始化公告拦截登录");
            return;
        }
        // Exactly one SDK is told: the form SDK when it exists, otherwise the channel SDK.
        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.registerSuccess(activity);
        } else {
            mPlatCidSdkImpl.registerSuccess(activity);
        }


    }

    public void onStart(Activity activity) {
        // onStart, onStop, onNewIntent, onReStart, onConfigurationChanged and onActivityResult
        // reach only the channel SDK. onPause, onResume and permission results reach both SDKs.
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onStart(activity);
    }


    public void onPause(Activity activity) {
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onPause(activity);
        if (mPlatFormSdkImpl != null) mPlatFormSdkImpl.onPause(activity);

    }

    public void onResume(Activity activity) {
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onResume(activity);
        if (mPlatFormSdkImpl != null) mPlatFormSdkImpl.onResume(activity);
    }


    public void onStop(Activity activity) {
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onStop(activity);
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onNewIntent(activity, newIntent);
    }

    public void onReStart(Activity activity) {
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onReStart(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration config) {
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onConfigurationChanged(activity, config);
    }

    public void onActivityResult(final Activity activity, Integer requestCode, Integer resultCode, Intent data) {

        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onActivityResult(activity, requestCode, resultCode, data);

    }


    public void onRequestPermissionsResult(final Activity activity, Integer requestCode, String[] permissions, Integer[] grantResults) {
        if (mPlatCidSdkImpl != null) mPlatCidSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        if (mPlatFormSdkImpl != null) {
            mPlatFormSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }


    public void startRoleOnlineWorker() {
        if (mScheduledWorker == null) {
            // A single-thread worker is created once and reused. An existing schedule is cancelled
            // before the new one is set.
            mScheduledWorker = new ScheduledWorker(1);
        } else {
            mScheduledWorker.cancel();
        }
        // The first report goes out after 1 second, then one every 60 seconds. Each report sends
        // 60 as the elapsed seconds with the current user ID.
        mScheduledWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.e("**** 用户角色在线统计开始执行 ****");
                ReportHeartBeatResult reportHeartBeatResult = new ReportHeartBeatResult();
                RequestFuse.reportUserHeartBeat(mActivity, 60, FuseBackLoginInfo.getInstance().userId, reportHeartBeatResult);
            }
        }, 1, 60, TimeUnit.SECONDS);
    }

    public String getCurrentUserId() {
        // Empty until login has filled FuseBackLoginInfo, and reset again by reLogin.
        return FuseBackLoginInfo.getInstance().userId;
    }

    public void stopRoleOnlineWorker() {
        if (mScheduledWorker != null) {
            mScheduledWorker.cancel();
        }
    }

    public void submitRoleData(Activity activity, GameRoleInfo gameRoleInfo) {
        // Sent to the server with no check on the channel SDK. The role methods call it before
        // forwarding to the channel SDK.
        RequestFuse.submitRoleData(activity, gameRoleInfo);
    }


}
