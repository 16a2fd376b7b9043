package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkBaidu;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkGDT;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkTikTok;

public class PlatformGenerator {
    /**
     * Form ids 2 and 232 share FuseSdkTikTok, and 236 and 239 share FuseSdkBaidu. Form id 0 and
     * any unknown id fall back to FuseSdkEvtelix, so this never returns null.
     */
    public static IFuse getPlatformInstance(Context context, int formId) {
        switch (formId) {
            case 2:
                return new FuseSdkTikTok();
            case 231:
                return new FuseSdkGDT();
            case 232:
                return new FuseSdkTikTok();
            case 236:
                return new FuseSdkBaidu();
            case 239:
                return new FuseSdkBaidu();
            case 0:
                return new FuseSdkEvtelix();
        }
        return new FuseSdkEvtelix();
    }
}
