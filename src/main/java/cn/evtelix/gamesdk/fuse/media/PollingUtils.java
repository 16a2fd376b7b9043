/*
 * Polls the server for one cached order's payment status about once a minute across a 15-minute
 * window. executePolling starts a CountDownTimer that resumes from the order's lastQueryTime. Each
 * tick, and the finish, consult OrderDbUtils.queryData to skip orders already recorded as paid,
 * then call checkOrderStatus. On status 2 that method fires the CacheOrderCallback, cancels the
 * timer and saves the order. One shared instance keeps the latest timer, which pausePolling
 * cancels.
 */
package cn.evtelix.gamesdk.fuse.media;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.nat.HostFuse;
import cn.evtelix.gamesdk.fuse.nat.RequestFuse;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingUtils {

    // 1 分钟
    private int unitOfTime = 1 * 60 * 1000; //毫秒

    /**
     * Tick spacing. timeLeft is computed with unitOfTime, so the two must stay equal for one tick
     * to match one counted minute.
     */
    private int countDownInterval = 1 * 60 * 1000; //毫秒

    // 15 分钟
    private int totalTime = 15 * 60 * 1000; //毫秒

    private static PollingUtils instance;

    private PollingUtils() {

    }

    /**
     * Holds only the timer from the latest executePolling call. Earlier timers keep running and
     * can still be cancelled through the timer argument that checkOrderStatus receives.
     */
    private CountDownTimer mCountDownTimer;

    public static PollingUtils getInstance() {
        if (instance == null) {
            synchronized (PollingUtils.class) {
                if (instance == null) {
                    instance = new PollingUtils();
                }
            }
        }
        return instance;
    }

    public void executePolling(final Context context,
                               final CacheOrderInfo orderInfo,
                               ImplCallback implCallback,
                               final CacheOrderInfo.CacheOrderCallback pollingCallback) throws Exception {
        // Both callbacks are checked before any timer exists, so a null one throws without
        // starting polling.
        if (implCallback == null || pollingCallback == null) {
            Logger.e("ImplCallback or CacheOrderCallback is null");
            throw new Exception("ImplCallback or CacheOrderCallback is null");
        }


        // Resumes the window where it stopped: with lastQueryTime 4, timeLeft is 900000 - 60000*4
        // = 660000 ms, or eleven minutes. At 15 or more it is zero or less, and CountDownTimer
        // goes straight to onFinish.
        long timeLeft = totalTime - unitOfTime * orderInfo.getLastQueryTime();

        mCountDownTimer = new CountDownTimer(timeLeft, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // queryCount and lastQueryTime both advance to the same minute here but stay in
                // memory; only a paid response in checkOrderStatus writes them to the database.
                int countIndex = orderInfo.getQueryCount() + 1;

                orderInfo.setQueryCount(countIndex);
                orderInfo.setLastQueryTime(countIndex);

                // 数据库中获取到的缓存的订单,如果已经上报就没必要继续了
                CacheOrderInfo cachedOrderInfo = OrderDbUtils.queryData(context, orderInfo.getOrderId());

                // queryData returns a row only when it is stored with status 2, so null means not
                // yet recorded as paid. The check is skipped only when the row is both paid and
                // reported.
                if (cachedOrderInfo == null) {
                    checkOrderStatus(context, countIndex, orderInfo, this, pollingCallback);
                } else {
                    if (cachedOrderInfo.getStatus() != 2) {
                        checkOrderStatus(context, countIndex, orderInfo, this, pollingCallback);
                    } else if (cachedOrderInfo.getStatus() == 2 && cachedOrderInfo.getIsReported() != 2) {
                        // 已支付,但是尚未上报的订单
                        checkOrderStatus(context, countIndex, orderInfo, this, pollingCallback);
                    }
                }

                MediaLog.d("第 " + countIndex + " 分钟轮询" + "," + "轮询的订单 : " + orderInfo.getOrderId());
            }

            @Override
            public void onFinish() {
                MediaLog.d("第 15 分钟轮询" + "," + "轮询的订单 : " + orderInfo.getOrderId());
                // 查询次数
                orderInfo.setQueryCount(15);
                orderInfo.setLastQueryTime(15);

                // 数据库中获取到的缓存的订单,如果已经支付就没必要继续了
                CacheOrderInfo cachedOrderInfo = OrderDbUtils.queryData(context, orderInfo.getOrderId());

                // Unlike onTick, a stored paid row is not checked again here even if it is
                // unreported; only a null result leads to this last check.
                if (cachedOrderInfo == null) {
                    checkOrderStatus(context, 15, orderInfo, this, pollingCallback);
                } else {
                    if (cachedOrderInfo.getStatus() != 2) {
                        // 未支付或者未支付完成
                        checkOrderStatus(context, 15, orderInfo, this, pollingCallback);
                    }
                }

            }
        };
        mCountDownTimer.start();
    }

    /**
     * 查询订单状态, 支付完成后停止轮询并更新本地缓存
     */
    private void checkOrderStatus(Context context, final int minute,
                                  final CacheOrderInfo orderInfo,
                                  final CountDownTimer timer,
                                  final CacheOrderInfo.CacheOrderCallback pollingCallback) {
        // A non-zero code, empty data or unparsable JSON calls HostFuse.setDefaultHostUrl. A
        // parsed status other than 2 changes nothing, and polling goes on.
        RequestFuse.fetchOrderStatus(context, orderInfo.getOrderId(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                    try {
                        JSONObject mJson = new JSONObject(info.data);
                        if (JsonUtils.hasJsonKey(mJson, "status") && mJson.getInt("status") == 2) {
                            // The callback runs before the timer is cancelled and before status
                            // and isReported become 2 and queryCount becomes the minute, so it
                            // receives the order's earlier values.
                            pollingCallback.onOrderFinish(orderInfo);
                            // 轮询停止
                            timer.cancel();
                            orderInfo.setStatus(2);
                            orderInfo.setIsReported(2);
                            orderInfo.setQueryCount(minute);
                            // 更新本地化数据
                            OrderDbUtils.updateData(context, orderInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HostFuse.setDefaultHostUrl();
                    }
                }else {
                    HostFuse.setDefaultHostUrl();
                }
            }
        });
    }

    /**
     * Cancels only mCountDownTimer; a call before any executePolling does nothing.
     */
    public void pausePolling() {
        if (mCountDownTimer != null) {
            MediaLog.d("暂停轮询订单缓存");
            mCountDownTimer.cancel();
        }
    }
}
