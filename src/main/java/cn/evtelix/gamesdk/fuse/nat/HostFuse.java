/*
 * Resolves the base URL for fuse requests. A host stored locally from the server wins; otherwise
 * the server URL from the game's config is used. initHostModel must run first, since every lookup
 * uses the stored context.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.base.utils.Utils;

/**
 * 聚合SDK域名: the server's host answer when there is one, else the game's config.
 */
public class HostFuse {

    private static Context mContext;

    public static void initHostModel(Context context) {
        // The application context is kept when available, so the static field does not hold on to
        // an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 配置文件中的服务器地址, 用于请求域名
     */
    public static String getDefaultHostUrl() {
        return ParamsUtils.getServerUrl(mContext);
    }

    public static String getSdkHostUrl() {
        String sdkUrl = Utils.getLocalSdkUrl(mContext);
        return TextUtils.isEmpty(sdkUrl) ? getDefaultHostUrl() : sdkUrl;
    }

    /**
     * 清除服务器下发的域名, 恢复配置文件中的地址
     */
    public static void setDefaultHostUrl() {
        if (mContext != null) {
            Utils.setLocalHost(mContext, "", "");
        }
    }
}
