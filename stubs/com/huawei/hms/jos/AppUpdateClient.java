/*
 * Stand-in for the AppGallery update client. There is no store to ask: the store's version is the
 * one a test publishes (none by default). The check answers on the main looper, with an
 * ApkUpgradeInfo only when that version's code is above the installed app's; the update dialog shows
 * the version it is given.
 */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static String sStoreVersion;
    private static long sStoreVersionCode;

    /** Test-only: the version the store holds; null: none. */
    public static void publish(String version, long versionCode) {
        sStoreVersion = version;
        sStoreVersionCode = versionCode;
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent answer = new Intent();
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            if (sStoreVersion != null && sStoreVersionCode > installed) {
                ApkUpgradeInfo info = new ApkUpgradeInfo();
                info.version_ = sStoreVersion;
                answer.putExtra("updatesdk_update_info", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(answer));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setMessage("发现新版本 " + info.version_)
                .setCancelable(!forceUpdate)
                .setPositiveButton("更新", null)
                .create().show();
    }
}
