/*
 * Connects the game SDK's fusion interfaces to the HMS libraries: Huawei ID sign-in, player lookup
 * and session events, the floating buoy, the app update check, and consumable in-app purchases.
 * Login goes silentSignIn → (on failure, the sign-in activity → handleLoginCallback) →
 * getCurrentPlayer → getGamePlayer, which reports success to mImplCallback. Payment goes charge →
 * queryIsReady → queryProduct → buy → the IAP payment activity → onActivityResult →
 * deliverProduct, or queryPurchases to recover owned items. The methods share mActivity,
 * mImplCallback, mClient, payInfo, playerId and sessionId. init(Activity, GameInitInfo,
 * ImplCallback) must run before login or charge, because it stores the callback and creates
 * mClient.
 */
package cn.evtelix.gamesdk.impl.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.entity.ResultInfo;
import cn.evtelix.core.inter.IRequestCallback;
import cn.evtelix.core.nat.VolleyRequest;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.impl.common.CipherUtil;
import cn.evtelix.gamesdk.impl.common.DeliveryUtils;
import cn.evtelix.gamesdk.impl.common.ExceptionHandle;
import cn.evtelix.gamesdk.impl.common.IapApiCallback;
import cn.evtelix.gamesdk.impl.common.IapRequestHelper;
import cn.evtelix.gamesdk.impl.sdk.entity.SignInCenter;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries all login, session and payment state, so the lifecycle, login and charge
 * calls for a game must reach the same object.
 */
public class FuseSdkHuawei implements IFuse, IActivityCycle, IApplication, IOrder {
    private static final String CHANNEL_NAME = "huawei";
    private static final String CHANNEL_VERSION = "5.0.3.301";

    /**
     * Request code passed to startActivityForResult by invokeLoginAction and routed back to
     * handleLoginCallback in onActivityResult.
     */
    private static final int CODE_SIGN_IN_RESULT = 1000;
    /**
     * Handled in onActivityResult by reporting a failed payment (-1) to the game.
     */
    private static final int CODE_ORDER_WITHOUT_SIGN = 2000;
    /**
     * Handled in onActivityResult by reporting a finished payment (0) to the game.
     */
    private static final int CODE_ORDER_PAY_FINISH = 3000;
    private static final int CODE_ORDER_NOT_ACCEPT_AGREEMENT = 4000;
    /**
     * Set by init(Activity); showFloatWindowNewWay checks it so that the first onResume can
     * initialise the services if init has not run yet.
     */
    private boolean hasInit = false;

    private static AppUpdateClient updateClient;

    /**
     * Holds the transactionId from the GAMEBEGIN event response, and gamePlayExtra passes it to
     * getPlayerExtraInfo; it stays null until that response parses.
     */
    private String sessionId = null;
    /**
     * Replaced on each successful getCurrentPlayer; it receives the timer's messages and runs
     * gamePlayExtra.
     */
    private Handler handler;
    /**
     * Drives the periodic gamePlayExtra query; the previous timer is cancelled before a new one is
     * created.
     */
    private Timer timer;
    /**
     * Set from the current player in getCurrentPlayer; gameBegin and gamePlayExtra return early
     * while it is empty, and onDestroy sends GAMEEND with it.
     */
    private String playerId;
    private Activity mActivity;
    /**
     * Last charge request; deliverProduct reads its notify URL, including for purchases recovered
     * through queryPurchases.
     */
    private GameChargeInfo payInfo;
    //回调信息。
    private ImplCallback mImplCallback;

    /**
     * Created in init(Activity); every IapRequestHelper call and each consumption goes through it.
     */
    private IapClient mClient;

    /**
     * 60 * 1000 * 15 = 900000 ms, or 15 minutes, used as both the first delay and the period of
     * the heartbeat timer.
     */
    private static final int HEARTBEAT_TIME = 60 * 1000 * 15;

    @Override
    public void attachBaseContext(Application application, Context context) {
        // Overlays the AGConnect configuration with a stream read from the app's assets, so the
        // services read the bundled config file when they start.
        AGConnectServicesConfig.fromContext(context).overlayWith(new LazyInputStream(context) {
            public InputStream get(Context context) {
                try {
                    // If the asset cannot be opened, the exception is printed and the lazy stream
                    // returns null.
                    return context.getAssets().open("agconnect-services.json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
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
    public void init(Activity activity, GameInitInfo gameInitInfo, ImplCallback implCallback) {
        mActivity = activity;
        mImplCallback = implCallback;
        // Service setup runs synchronously here. The update check it starts finishes later, so
        // init success is reported at once without waiting for it.
        init(activity);
        implCallback.onInitFinish(0, "初始化成功");
    }

    @Override
    public void initApplication(Application application) {
        // Hands the Application to the HMS utility before any activity uses the services.
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        // No exit view is provided for this channel, so showExitView has nothing to do.
        return false;
    }

    @Override
    public void showExitView(Activity activity) {

    }

    @Override
    public void registerSuccess(Activity activity) {
    }

    @Override
    public void getOrderId(Activity activity, GameChargeInfo gameChargeInfo,
            cn.evtelix.gamesdk.base.inter.IRequestCallback iRequestCallback) {
    }

    @Override
    public void charge(Activity activity, GameChargeInfo gameChargeInfo) {
        // payInfo is stored even when the in-app path is skipped, so deliverProduct always sees
        // the latest charge.
        payInfo = gameChargeInfo;
        // Only a PayInside value of "1" starts the purchase; any other value, including null, ends
        // the call here with no callback.
        if ("1".equals(gameChargeInfo.getPayInside())) {
            queryIsReady(activity, gameChargeInfo);
        }
    }


    /**
     * Decides between in-app purchase and the core SDK payment. A null readiness result or a
     * failed check both fall back to EvtelixCoreSdk.pay; a non-null result goes on to the product
     * lookup.
     */
    private void queryIsReady(Activity activity, GameChargeInfo gameChargeInfo) {
        IapRequestHelper.isEnvReady(mClient,
                new IapApiCallback<IsEnvReadyResult>() {

                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        if (result == null) {
                            Logger.e("----------queryIsReady, success");
                            EvtelixCoreSdk.getInstance().pay(activity, gameChargeInfo);
                        } else {
                            queryProduct(activity, gameChargeInfo);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ExceptionHandle.handle(activity, e);
                        EvtelixCoreSdk.getInstance().pay(activity, gameChargeInfo);
                    }
                });
    }

    /**
     * Looks the product id up as a consumable. A null result or an empty product list ends the
     * flow without telling the game; a failure is only passed to ExceptionHandle.
     */
    private void queryProduct(Activity activity, GameChargeInfo gameChargeInfo) {
        IapRequestHelper.obtainProductInfo(mClient,gameChargeInfo.getProductId(),
                IapClient.PriceType.IN_APP_CONSUMABLE,
                new IapApiCallback<ProductInfoResult>() {

                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        Logger.e("----------obtainProductInfo, success");
                        if (result == null) {
                            return;
                        }
                        List<ProductInfo> productList = result.getProductInfoList();
                        if (productList != null && productList.size() > 0) {
                            // Only the first returned product is bought, even if the lookup
                            // returns several.
                            buy(activity, productList.get(0), gameChargeInfo);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Logger.e("----------obtainProductInfo: " + e.getMessage());
                        ExceptionHandle.handle(activity, e);
                    }
                });
    }

    private void buy(Activity activity, ProductInfo productInfo, GameChargeInfo gameChargeInfo) {
        // Creates a consumable purchase intent for the product, with the game's order id passed
        // along.
        IapRequestHelper.createPurchaseIntent(mClient,
                productInfo.getProductId(),
                gameChargeInfo.getOrderId(),
                IapClient.PriceType.IN_APP_CONSUMABLE,
                new IapApiCallback<PurchaseIntentResult>() {

                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        if(result == null) {
                            Logger.e("----------result is null");
                            return;
                        }
                        Status status = result.getStatus();
                        if(status == null) {
                            Logger.e("----------status is null");
                            return;
                        }
                        Logger.e("----------status-----" + status);
                        // Launches the payment screen with request code 4002; its result returns
                        // through onActivityResult case 4002.
                        IapRequestHelper.startResolutionForResult(activity, status, 4002);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // ExceptionHandle maps the failure to a return code; 0 means no further
                        // action here.
                        int returnCode = ExceptionHandle.handle(activity, e);
                        if (returnCode != 0) {
                            Logger.e("----------createPurchaseIntent, returnCode: " + returnCode);
                            // For an already-owned product, the owned purchases are fetched from
                            // the first page (null continuation token) so the earlier purchase can
                            // be delivered.
                            if (returnCode == ExceptionHandle.ORDER_PRODUCT_OWNED) {
                                queryPurchases(activity, null);
                            }
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Refreshed here so the toasts in the 2001 branch use the activity that received the
        // result.
        mActivity = activity;
        Logger.e("-------onActivityResult----" + requestCode);
        switch (requestCode) {
            case CODE_SIGN_IN_RESULT:
                handleLoginCallback(activity, data);
                break;
            case CODE_ORDER_WITHOUT_SIGN:
                mImplCallback.onPayFinish(-1, "没有登录无法发起Iap支付");
                break;
            case CODE_ORDER_PAY_FINISH:
                mImplCallback.onPayFinish(0, "支付完成");
                break;
            case CODE_ORDER_NOT_ACCEPT_AGREEMENT:
                break;
            // Result of the payment screen launched by buy.
            case 4002:
                // A null intent cannot be parsed, so the result is dropped with only a log line.
                if(data == null) {
                    Logger.e("-------data is null");
                    return;
                }
                PurchaseResultInfo result = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
                // Return code 0 delivers the item; an owned product or -1 triggers owned-purchase
                // recovery; a cancel shows a toast; any other code is ignored.
                switch (result.getReturnCode()) {
                    case 0:
                        // 调用调用IAP服务，发放商品。
                        deliverProduct(activity, result.getInAppPurchaseData(), result.getInAppDataSignature());
                        break;
                    case ExceptionHandle.ORDER_PRODUCT_OWNED:
                    // Both of these cases re-query the owned purchases, so an item paid for but
                    // not yet consumed is still delivered.
                    case -1:
                        queryPurchases(activity, null);
                        break;
                    case ExceptionHandle.ORDER_STATE_CANCEL:
                        // 用户取消。
                        Toast.makeText(activity, "用户取消", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case 2001:
                // Reads the response code from the result intent; a null intent is passed through
                // unchecked.
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                Logger.e("------onActivityResult, returnCode: "+ returnCode);
                // An unsupported account region shows a region message. Any other non-zero code is
                // shown as a cancelled login.
                if (returnCode == ExceptionHandle.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                    Toast.makeText(mActivity, "This is unavailable in your country/region.",
                            Toast.LENGTH_LONG).show();
                } else if (returnCode != 0) {
                    Toast.makeText(mActivity, "User cancel login.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onReStart(Activity activity) {

    }

    /**
     * 显示悬浮窗
     *
     * @param activity 当前Activity
     */
    @Override
    public void onResume(Activity activity) {
        // Keeps the current activity for later toasts, and the float window call may run the lazy
        // init.
        mActivity = activity;
        showFloatWindowNewWay(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mActivity = activity;
        // The buoy is hidden on every pause and shown again on resume.
        hideFloatWindowNewWay(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Reports GAMEEND for the stored playerId; the result is only logged.
        PlayersClient playersClient = Games.getPlayersClient(activity);
        playersClient.submitPlayerEvent(playerId, "GAMEEND")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String traceId) {
                        Logger.e("-----submitPlayerEvent traceId: " + traceId);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only ApiException failures log a status code; other failures are silent.
                        if (e instanceof ApiException) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            String rtnMessage = "rtnCode:" + statusCode;
                            Logger.e("-----" + rtnMessage);
                        }
                    }
                });

    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getUserId() {
        // The user id comes from the core SDK's login singleton, not from the HMS player.
        return BackLoginInfo.getInstance().userId;
    }

    @Override
    public void login(Activity activity) {
        mActivity = activity;
        // The same default game auth parameters are used by the interactive sign-in, so both paths
        // request the same scopes.
        HuaweiIdAuthParams authParams = getHuaweiIdParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity, authParams);
        // Silent sign-in needs no UI when the account has already authorised the app; its failure
        // leads to the interactive path below.
        Task<AuthHuaweiId> refreshTask = service.silentSignIn();
        refreshTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                Logger.e("signIn success");
                Logger.e("display:" + authHuaweiId.getDisplayName());
                // The signed-in account is stored in SignInCenter before the player lookup starts.
                SignInCenter.get().updateAuthHuaweiId(authHuaweiId);
                getCurrentPlayer(activity);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only an ApiException falls back to the sign-in activity; any other
                        // failure is reported to the game as a login failure (-1).
                        if (e instanceof ApiException) {
                            Logger.e("signIn failed:" + ((ApiException) e).getStatusCode());
                            Logger.e("start getSignInIntent");
                            invokeLoginAction(activity);
                        } else {
                            mImplCallback.onLoginFail(-1, "登录失败");
                        }
                    }
                });
    }

    public void gameBegin(final Activity activity) {
        // Needs playerId, which getCurrentPlayer sets just before calling this method.
        if (TextUtils.isEmpty(playerId)) {
            Logger.e("--------GetCurrentPlayer first.");
            return;
        }
        // A fresh random UUID is sent with each GAMEBEGIN event.
        String token = UUID.randomUUID().toString();

        PlayersClient playersClient = Games.getPlayersClient(activity);
        playersClient.submitPlayerEvent(playerId, token, "GAMEBEGIN")
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String jsonResponse) {
                        if (jsonResponse == null) {
                            Logger.e("--------jsonRequest is null");
                            return;
                        }
                        try {
                            JSONObject response = new JSONObject(jsonResponse);
                            // A response without "transactionId" throws JSONException, which
                            // leaves sessionId at its old value and skips the success log.
                            sessionId = response.getString("transactionId");
                        } catch (JSONException e) {
                            Logger.e("--------parse jsonArray meet json exception");
                            return;
                        }
                        Logger.e("--------submitPlayerEvent traceId: " + jsonResponse);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            String rtnMessage = "rtnCode:" + statusCode;
                            Logger.e("----gameBegin----" + rtnMessage);
                        }
                    }
                });
    }

    /**
     * Runs on each heartbeat message; it passes the current sessionId, which may still be null if
     * GAMEBEGIN has not answered yet.
     */
    public void gamePlayExtra(final Activity activity) {

        if (TextUtils.isEmpty(playerId)) {
            Logger.e("--------GetCurrentPlayer first.");
            return;
        }
        PlayersClient playersClient = Games.getPlayersClient(activity);
        // The extra info (real-name, adult, player id, duration) is only logged, never passed to
        // the game.
        playersClient.getPlayerExtraInfo(sessionId)
                .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                    @Override
                    public void onSuccess(PlayerExtraInfo extraInfo) {
                        if (extraInfo != null) {
                            Logger.e("--------IsRealName: " + extraInfo.getIsRealName() +
                                    ", IsAdult: " + extraInfo.getIsAdult() +
                                    ", PlayerId: " + extraInfo.getPlayerId() +
                                    ", PlayerDuration: " + extraInfo.getPlayerDuration());
                        } else {
                            Logger.e("--------Player extra info is empty.");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            String rtnMessage = "rtnCode:" + statusCode;
                            Logger.e("-----gamePlayExtra----" + rtnMessage);
                        }
                    }
                });
    }

    public void getCurrentPlayer(Activity activity) {
        PlayersClient client = Games.getPlayersClient(activity);
        // The client is cast to PlayersClientImpl, because this version of getCurrentPlayer is
        // called on that type.
        PlayersClientImpl playersClientImpl = (PlayersClientImpl) client;
        Task<Player> getPlayerTask = playersClientImpl.getCurrentPlayer();
        getPlayerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // Collects the player's display name, id, level, signature timestamp and
                // signature; getGamePlayer then adds token and id fields to the same object.
                Map<String, Object> playerFields = new HashMap<String, Object>();
                playerFields.put("display", player.getDisplayName());
                playerFields.put("playerId", player.getPlayerId());
                playerFields.put("playerLevel", player.getLevel());
                playerFields.put("timestamp", player.getSignTs());
                playerFields.put("playerSign", player.getPlayerSign());

                JSONObject jsonObject = new JSONObject(playerFields);

                // Asynchronous: login success or failure is reported from getGamePlayer's
                // callbacks, not from here.
                getGamePlayer(activity, jsonObject);

                // Must be set before gameBegin, which returns early on an empty playerId.
                playerId = player.getPlayerId();

                gameBegin(activity);


                // Created inside the success callback, so messages sent to it run gamePlayExtra on
                // the thread whose looper it binds to.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        gamePlayExtra(activity);
                    }
                };

                // Cancelling the old timer stops a second login from leaving two heartbeats
                // running.
                if (timer != null) timer.cancel();
                timer = new Timer();
                // The TimerTask runs on the timer's own thread and only posts a message, so
                // gamePlayExtra runs through the handler instead. With HEARTBEAT_TIME the first
                // post comes 15 minutes after login, then every 15 minutes.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        handler.sendMessage(msg);
                    }
                }, HEARTBEAT_TIME, HEARTBEAT_TIME);

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            String rtnMessage = "rtnCode:" + statusCode;
                            Logger.e("----getCurrentPlayer----" + rtnMessage);
                        }
                        // Any failure of the player lookup, ApiException or not, is reported as a
                        // login failure.
                        mImplCallback.onLoginFail(-1, "登录失败");
                    }
                });
    }

    /**
     * Adds the access token and open/union ids to the fields from getCurrentPlayer and reports
     * login success. The same object goes to the game both as JSON and as a string. A failure
     * reaches the game as a failed login.
     */
    public void getGamePlayer(Activity activity, JSONObject jsonObject) {
        PlayersClient playersClient = Games.getPlayersClient(activity);
        Task<Player> getPlayerTask = playersClient.getGamePlayer();
        getPlayerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String accessToken = player.getAccessToken();
                String displayName = player.getDisplayName();

                String unionId = player.getUnionId();
                String openId = player.getOpenId();
                String openIdSign = player.getOpenIdSign();
                try {
                    // If a put throws, the exception is printed and onLoginSuccess still runs with
                    // the fields added so far.
                    jsonObject.put("accessToken", accessToken);
                    jsonObject.put("displayName", displayName);
                    jsonObject.put("unionId", unionId);
                    jsonObject.put("openId", openId);
                    jsonObject.put("openIdSign", openIdSign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The third argument of onLoginSuccess is always null on this path.
                mImplCallback.onLoginSuccess(jsonObject, jsonObject.toString(), null);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            String rtnMessage = "rtnCode:" + statusCode;
                            Logger.e("----getGamePlayer----" + rtnMessage);
                        }
                        mImplCallback.onLoginFail(-1, "登录失败");
                    }
                });
    }

    @Override
    public void reLogin(Activity activity) {

    }

    /**
     * Starts an asynchronous update check; UpdateCallBack shows the update dialog when the result
     * carries upgrade info.
     */
    public void checkUpdate(Activity activity) {
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new UpdateCallBack(activity));
    }

    /**
     * Called from the fusion init and lazily from showFloatWindowNewWay; each call recreates
     * mClient and the trial process and starts another update check.
     */
    public void init(Activity activity) {
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        // The apps client is initialised before the IAP and players clients are obtained.
        appsClient.init();
        mClient = Iap.getIapClient(activity);
        PlayersClient client = Games.getPlayersClient(activity);
        // Registers the handler for real-name checks and trial timeouts, bound to this activity.
        client.setGameTrialProcess(new MyGameTrialProc(activity));

        Logger.e("init success");
        // hasInit is set before checkUpdate, so an exception from the update call cannot make the
        // next onResume run init again.
        hasInit = true;
        checkUpdate(activity);
    }

    /**
     * Reacts to the player service's real-name result and trial timeout by showing a
     * non-cancelable dialog on the UI thread; it keeps one dialog and dismisses the previous one
     * before showing a new one.
     */
    private class MyGameTrialProc implements GameTrialProcess {

        private static final String TAG = "MyGameTrialProc";

        private Activity activity;
        private AlertDialog dialog;

        public MyGameTrialProc(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckRealNameResult(boolean hasRealName) {
            // Both outcomes show a dialog whose button starts login again; only the message and
            // button text differ.
            if (hasRealName) {
                onRealName();
            } else {
                onNoRealName();
            }
        }

        @Override
        public void onTrialTimeout() {
            // Skips the dialog when the activity is null or finishing, because a dialog cannot be
            // shown on a finishing activity.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // After the trial ends, the only button dismisses the dialog without
                        // starting login; setCancelable(false) blocks back-press dismissal.
                        dialog = new AlertDialog.Builder(activity)
                                .setMessage("试玩时间结束").setCancelable(false)
                                .setPositiveButton("去实名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                    }
                });
            }
        }

        private void onNoRealName() {
            // 进行友好性弹窗
            Log.i(TAG, "not real name");
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        dialog = new AlertDialog.Builder(activity)
                                .setMessage("未实名，请实名再继续游戏").setCancelable(false)
                                .setPositiveButton("去实名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Starts the full login flow again from the bound
                                        // activity, through the outer instance.
                                        FuseSdkHuawei.this.login(activity);
                                    }
                                }).create();
                        dialog.show();
                    }
                });
            }
        }

        private void onRealName() {
            // 进行友好性弹窗
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        dialog = new AlertDialog.Builder(activity)
                                .setMessage("继续游戏").setCancelable(false)
                                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Same restart of login as in the no-real-name dialog.
                                        FuseSdkHuawei.this.login(activity);
                                    }
                                }).create();
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Runs init first when it has not run yet, since the buoy may appear before the game calls the
     * fusion init.
     */
    private void showFloatWindowNewWay(Activity activity) {
        if (!hasInit) {
            init(activity);
        }

        Games.getBuoyClient(activity).showFloatWindow();
    }


    private void hideFloatWindowNewWay(Activity activity) {
        Games.getBuoyClient(activity).hideFloatWindow();
    }


    /**
     * Opens the Huawei ID sign-in activity; its result comes back to onActivityResult and goes to
     * handleLoginCallback.
     */
    private void invokeLoginAction(Activity activity) {
        HuaweiIdAuthParams authParams = getHuaweiIdParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(activity, authParams);
        activity.startActivityForResult(service.getSignInIntent(), CODE_SIGN_IN_RESULT);
    }

    private void handleLoginCallback(Activity activity, Intent data) {
        // A null intent gives a toast but no onLoginFail, so the game gets no login callback on
        // this path.
        if (data == null) {
            Logger.e("signIn inetnt is null");
            cn.evtelix.support.jarvis.Toast.toastInfo(activity, "授权失败 , msg : signIn intent is null");
            return;
        }
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");

        // An empty sign-in result ends the flow with a log line only and no callback to the game.
        if (TextUtils.isEmpty(jsonSignInResult)) {
            Logger.e("SignIn result is empty");
            return;
        }
        try {
            HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            // Status code 0 continues to the player lookup, which reports the login result; any
            // other code is only logged.
            if (0 == signInResult.getStatus().getStatusCode()) {
                Logger.e("Sign in success.");
                // 登录结果含令牌，只记录状态码
                Logger.e("Sign in result: " + signInResult.getStatus().getStatusCode());
                SignInCenter.get().updateAuthHuaweiId(signInResult.getHuaweiId());
                getCurrentPlayer(activity);
            } else {
                Logger.e("Sign in failed: " + signInResult.getStatus().getStatusCode());
            }
        } catch (JSONException e) {
            // A malformed JSON result is only logged and the game gets no callback.
            Logger.e("Failed to convert json from signInResult.");
        }
    }

    /**
     * Built from the default game auth request, so the silent and interactive sign-ins ask for the
     * same scopes.
     */
    public HuaweiIdAuthParams getHuaweiIdParams() {
        HuaweiIdAuthParamsHelper authParamsHelper =
                new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        return authParamsHelper.createParams();
    }

    /**
     * Verifies the purchase signature with CipherUtil's public key, asks the game server through
     * the notify URL to confirm it, then delivers locally and consumes the purchase. Both the
     * payment result and owned-purchase recovery reach this method.
     */
    private void deliverProduct(Activity activity, String inAppPurchaseData, String inAppDataSignature) {
        Logger.e("--------deliverProduct");
        String base64EncodedPubKey = CipherUtil.getPublicKey();
        boolean signatureValid = CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, base64EncodedPubKey);
        // A purchase that fails the signature check stops here with a toast and is neither
        // reported nor consumed.
        if (!signatureValid) {
            Logger.e("------delivery: 验签失败");
            Toast.makeText(activity, "验签失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
            // Only purchaseState 0 goes on; any other state is ignored.
            if (0 == purchaseState) {
                Logger.e("--------deliverProduct------" + payInfo.getChannelNotifyUrl());
                // Without a notify URL nothing is posted, delivered or consumed.
                if (!TextUtils.isEmpty(payInfo.getChannelNotifyUrl())) {
                    JSONObject jsonRequest = new JSONObject();
                    try {
                        jsonRequest.put("inAppPurchaseData", inAppPurchaseData);
                        jsonRequest.put("inAppDataSignature", inAppDataSignature);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.e("--------deliverProduct------" + jsonRequest);
                    // Posts the raw purchase data and signature as JSON; delivery happens only
                    // when the server answers with code 0.
                    VolleyRequest.post(activity, payInfo.getChannelNotifyUrl(), jsonRequest, new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo resultInfo) {
                            if (resultInfo.code == 0) {
                                String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                String productId = inAppPurchaseDataBean.getProductId();
                                // A purchase token already recorded by DeliveryUtils is only
                                // consumed again, so a repeated result for the same token does not
                                // deliver the item twice.
                                if (DeliveryUtils.isDelivered(activity, purchaseToken)) {
                                    Toast.makeText(activity, productId + " has been delivered", Toast.LENGTH_SHORT).show();
                                    IapRequestHelper.consumeOwnedPurchase(mClient,purchaseToken);
                                } else {
                                    // On a local delivery failure the purchase is left unconsumed,
                                    // and it stays in the owned list that queryPurchases reads.
                                    if (DeliveryUtils.deliverProduct(activity, productId, purchaseToken)) {
                                        Logger.e("------delivery success");
                                        Toast.makeText(activity, productId + " delivery success", Toast.LENGTH_SHORT).show();
                                        Logger.logHandler("当前数量：\n" + DeliveryUtils.getCountOfGems(activity));
                                        IapRequestHelper.consumeOwnedPurchase(mClient,purchaseToken);
                                    } else {
                                        Logger.e("------" + productId + " delivery fail");
                                        Toast.makeText(activity, productId + " delivery fail", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger.e("------delivery:" + e.getMessage());
        }
    }

    /**
     * Pages through owned consumables: each page's data and signature lists are read at the same
     * index and each pair goes to deliverProduct. For example, a page with two purchases and
     * continuation token T causes two deliverProduct calls, then queryPurchases(activity, T).
     */
    private void queryPurchases(Activity activity, String continuationToken) {
        IapRequestHelper.obtainOwnedPurchases(mClient,IapClient.PriceType.IN_APP_CONSUMABLE, continuationToken,
                new IapApiCallback<OwnedPurchasesResult>() {

                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        if(result == null) {
                            Logger.e("------queryPurchases---- result is null");
                            return;
                        }
                        Logger.e("------obtainOwnedPurchases, success");
                        List<String> data = null;
                        List<String> sig = null;
                        // A null data list skips delivery, but a continuation token on that page
                        // is still followed.
                        if (result.getInAppPurchaseDataList() != null) {
                            data = result.getInAppPurchaseDataList();
                            sig = result.getInAppSignature();
                            for (int i = 0; i < data.size(); i++) {
                                String purchaseData = data.get(i);
                                String dataSig = sig.get(i);
                                // 补单发货
                                deliverProduct(activity, purchaseData, dataSig);
                            }
                        }
                        // 如果continuationToken不为空，继续查询剩余的商品信息。
                        if (!TextUtils.isEmpty(result.getContinuationToken())) {
                            // Recursion ends when a page comes back with an empty continuation
                            // token.
                            queryPurchases(activity, result.getContinuationToken());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Logger.e("------obtainOwnedPurchases, type=0, " + e.getMessage());
                        ExceptionHandle.handle(activity, e);
                    }
                });
    }

    /**
     * Static, so it keeps only the activity passed in and no reference to the outer instance.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private Activity apiActivity;

        private UpdateCallBack(Activity apiActivity) {
            this.apiActivity = apiActivity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // A null intent is ignored with no log line.
            if (intent != null) {
                // The update info is read from the intent extra "updatesdk_update_info"; only an
                // ApkUpgradeInfo value leads to the update dialog.
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    Logger.e("----------check update success");
                    ApkUpgradeInfo updateInfo = (ApkUpgradeInfo) info;
                    AppUpdateClient client = JosApps.getAppUpdateClient(apiActivity);
                    // Shows the update dialog from a fresh update client for the same activity,
                    // with false as the last argument.
                    client.showUpdateDialog(apiActivity, updateInfo, false);
                } else {
                    Logger.e("----------check update failed");
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Market-install info is not acted on; the callback only logs.
            Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
            Logger.e("check update failed");
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            // Store errors are only logged and the response code is dropped.
            Logger.e("check update failed");
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            Logger.e("check update failed");
        }
    }

}
