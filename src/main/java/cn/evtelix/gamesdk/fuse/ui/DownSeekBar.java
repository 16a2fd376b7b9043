/*
 * Non-cancelable update dialog whose views switch among three states. In the waiting state it
 * shows a download button, while downloading it shows progress and speed, and when done it shows
 * an install button. The caller sets the title, content, listeners and web fallback URL, feeds
 * progress and speed during the download, then gives the apk file. install then builds a view
 * intent that hands the apk to the package installer.
 */
package cn.evtelix.gamesdk.fuse.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.utils.ResultNotify;

import java.io.File;

/**
 * 更新弹框: title, content, download progress and speed, install when done
 */
public class DownSeekBar extends Dialog {

    private Activity mActivity;
    private TextView mTitleView;
    private TextView mContentView;
    private ProgressBar mProgressBar;
    private TextView mSpeedView;
    private Button mDownButton;
    private Button mInstallButton;
    private Button mCancelButton;
    private TextView mWebLinkView;
    /**
     * The apk to install, set through setApkFile or showInstall and checked again on every install
     * attempt.
     */
    private File mApkFile;
    private String mWebUrl;

    public DownSeekBar(Activity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int padding = ResultNotify.dip2Px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        mTitleView = new TextView(activity);
        mTitleView.setTextSize(18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        layout.addView(mTitleView);
        mContentView = new TextView(activity);
        mContentView.setPadding(0, padding, 0, padding);
        layout.addView(mContentView);
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percentage from 0 to 100.
        mProgressBar.setMax(100);
        layout.addView(mProgressBar);
        mSpeedView = new TextView(activity);
        layout.addView(mSpeedView);

        mDownButton = new Button(activity);
        mDownButton.setText("立即更新");
        layout.addView(mDownButton);
        mInstallButton = new Button(activity);
        mInstallButton.setText("立即安装");
        mInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });
        layout.addView(mInstallButton);
        mCancelButton = new Button(activity);
        layout.addView(mCancelButton);
        mWebLinkView = new TextView(activity);
        mWebLinkView.setText("更新失败？点击前往网页下载");
        mWebLinkView.setGravity(Gravity.CENTER);
        mWebLinkView.setPadding(0, padding, 0, 0);
        mWebLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWebUrl is read at click time, so setGoToWeb can be called at any point before
                // the tap.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWebUrl)));
            }
        });
        layout.addView(mWebLinkView);
        setContentView(layout);
        // Starts in the waiting state: the download button is shown, and progress, speed and
        // install are hidden.
        changeViews(1);
    }

    public void setGoToWeb(String url) {
        mWebUrl = url;
    }

    /**
     * @param model 1 强制更新(取消即退出游戏), 2 可选更新
     */
    public void setTitleAndContent(String title, String content, int model) {
        mTitleView.setText(title);
        // Content is rendered as HTML, and null becomes empty text so fromHtml always gets a
        // string.
        mContentView.setText(Html.fromHtml(content == null ? "" : content));
        // Any model other than 1 is treated as an optional update.
        mCancelButton.setText(model == 1 ? "退出游戏" : "下次再说");
    }

    public void setClick(View.OnClickListener downListener, View.OnClickListener cancelListener) {
        mDownButton.setOnClickListener(downListener);
        mCancelButton.setOnClickListener(cancelListener);
    }

    /**
     * @param state 1 待下载, 2 下载中, 3 下载完成
     */
    public void changeViews(int state) {
        // State 1 hides the progress bar; 2 shows progress and speed; 3 shows progress and the
        // install button. Any other value hides download, speed and install but keeps the progress
        // bar.
        mDownButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        mSpeedView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        mInstallButton.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        if (state == 3) {
            // The done state forces a full bar even if the last progress report was below 100.
            mProgressBar.setProgress(100);
        }
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * @param speed 下载速度(字节/秒)
     */
    public void setSpeed(long speed) {
        // Example: progress 42 with speed 1572864 gives "42%  1.5MB/s", and speed 512000 gives
        // "42%  500KB/s". KB values are truncated by integer division.
        setSpeed(mProgressBar.getProgress() + "%  " + (speed >= 1024 * 1024
                ? String.format("%.1fMB/s", speed / 1024f / 1024f) : (speed / 1024) + "KB/s"));
    }

    public void setSpeed(String text) {
        mSpeedView.setText(text);
    }

    public void setApkFile(File apkFile) {
        mApkFile = apkFile;
    }

    /**
     * 下载完成, 拉起安装
     *
     * @param apkFile the apk, or null for the one given to setApkFile
     */
    public void showInstall(File apkFile) {
        if (apkFile != null) {
            mApkFile = apkFile;
        }
        install();
    }

    private void install() {
        // A missing or non-regular file is only logged, and no intent is sent.
        if (mApkFile == null || !mApkFile.isFile()) {
            Logger.e("安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 a file URI cannot be passed to another app, so the apk is served through
        // ApkProvider; older versions use the file path directly.
        Uri uri = Build.VERSION.SDK_INT >= 24 ? ApkProvider.getUri(mActivity, mApkFile) : Uri.fromFile(mApkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task, and the read grant lets it open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}
