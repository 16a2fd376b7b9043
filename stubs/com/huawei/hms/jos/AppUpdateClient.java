/*
 * Stand-in for the AppGallery update client. There is no store to ask: the check answers on the
 * main looper that no newer version is there (status 3, no ApkUpgradeInfo in the answer); the
 * update dialog shows the version it is given.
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
    public static final int NO_UPGRADE_INFO = 3;

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent answer = new Intent().putExtra("status", NO_UPGRADE_INFO);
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
