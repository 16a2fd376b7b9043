/*
 * Maps a channel id to its IFuse implementation. Ids 1, 234 and 237 each get a new instance of
 * their own class, while 3 to 7 and any other id give null.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkHuawei;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkOppo;

public class PlatCidGenerator {
    /**
     * context is not read. Every call builds a fresh instance, so nothing is shared between
     * callers.
     */
    public static IFuse getPlatformInstance(Context context, int cid) {
        switch (cid) {
            case 1:
                return new FuseSdkEvtelix();
            case 3:
                break;
            case 4://UC
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 234://华为
                return new FuseSdkHuawei();
            case 237://oppo
                return new FuseSdkOppo();
            default:
                return null;
        }
        // Reached only by cases 3 to 7, which break out of the switch without returning.
        return null;
    }
}
