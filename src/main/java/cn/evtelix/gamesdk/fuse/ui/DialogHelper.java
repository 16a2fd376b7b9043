/*
 * Builds the fuse SDK's dialogs without showing them: a spinner with a message, and several
 * TipsDialog variants that differ in title, text and button label. Every dialog made here is
 * non-cancelable, so the caller must call show() and dismiss it through the listener or directly.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evtelix.gamesdk.fuse.utils.ResultNotify;

/**
 * 聚合SDK弹框, returned unshown
 */
public class DialogHelper {

    public static Dialog showCircleProgressLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses cannot close the loading dialog; only code can dismiss it.
        dialog.setCancelable(false);
        int padding = ResultNotify.dip2Px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView msgView = new TextView(context);
        msgView.setText(msg);
        // Left padding only, spacing the text from the spinner in the default horizontal row.
        msgView.setPadding(padding, 0, 0, 0);
        layout.addView(msgView);
        dialog.setContentView(layout);
        return dialog;
    }

    public static Dialog newPhoneStorageDialog(Context context, View.OnClickListener listener) {
        return new TipsDialog(context, "温馨提示", "手机存储空间不足300M，请清理后再更新游戏", "确定", listener);
    }

    public static Dialog newInitNoticeDialog(Context context, String title, String content, String url, View.OnClickListener listener) {
        // With a URL the button reads 查看详情, otherwise 确定; the listener decides what either one
        // does.
        return new TipsDialog(context, title, content, TextUtils.isEmpty(url) ? "确定" : "查看详情", listener);
    }

    public static TipsDialog newRealNameTipsDialog(Context context, String msg, View.OnClickListener listener) {
        return new TipsDialog(context, "温馨提示", msg, "确定", listener);
    }

    public static Dialog newReLoginDialog(Context context, String tips, View.OnClickListener listener) {
        // Empty or null tips fall back to the default play-time message.
        return new TipsDialog(context, "温馨提示", TextUtils.isEmpty(tips) ? "游戏时长已到，请重新登录" : tips, "重新登录", listener);
    }
}
