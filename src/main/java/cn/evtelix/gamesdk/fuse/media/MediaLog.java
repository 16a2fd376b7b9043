/*
 * Sends each message unchanged to Logger.d.
 */
package cn.evtelix.gamesdk.fuse.media;

import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 订单缓存与轮询日志
 */
public class MediaLog {

    public static void d(String msg) {
        Logger.d(msg);
    }
}
