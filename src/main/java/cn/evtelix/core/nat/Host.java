/*
 * Picks the SDK and pay server base addresses: a stored address from Utils wins, and an empty one
 * falls back to the server_url game config. setDefaultHost clears both stored addresses, and does
 * nothing until initHostModel has captured a context.
 */
package cn.evtelix.core.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.Utils;

/**
 * 自有账号SDK的服务器地址：服务器下发的地址优先，没有时用游戏配置的 server_url
 */
public class Host {

    private static Context mContext;

    public static void initHostModel(Context context) {
        // Prefers the application context so the static field does not hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDefaultHost() {
        if (mContext != null) {
            Utils.setLocalHost(mContext, "", "");
        }
    }

    public static String getSdkHost(Context context) {
        String url = Utils.getLocalSdkUrl(context);
        return TextUtils.isEmpty(url) ? ParamsUtils.getServerUrl(context) : url;
    }

    public static String getPayHost(Context context) {
        String url = Utils.getLocalPayUrl(context);
        return TextUtils.isEmpty(url) ? ParamsUtils.getServerUrl(context) : url;
    }
}
