package cn.evtelix.gamesdk.fuse.media;

import android.util.Log;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 订单缓存与轮询日志
 */
public class MediaLog {

    private static final String TAG = "EvtelixMedia";

    public static void d(String msg) {
        if (Logger.DEBUG) Log.d(TAG, msg);
    }
}
