/*
 * Downloads one URL to a file on a background thread, writing to a .tmp file beside the target and
 * renaming it once the transfer is complete. start launches the thread, and pause sets a flag that
 * the copy loop checks after each buffer. A later start resumes with an HTTP Range request from
 * the temp file's length. Failed attempts are retried up to the try count. Progress, speed and the
 * final state reach the listener through posts to the main thread.
 */
package cn.evtelix.support.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：HTTP GET 写入临时文件，完成后改名为目标文件；暂停后 start 从已下载的位置继续。
 */
public class DownloadJob {

    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_FAIL = 5;

    private static final long NOTIFY_INTERVAL = 500;

    private final String mUrl;
    private final File mFile;
    private final File mTempFile;
    private final int mMaxTries;            // 下载失败时的尝试次数
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private int mType;
    private String mName;
    private DownloadJobListener mListener;

    /**
     * Volatile because start, pause and getProgress run on threads other than the download loop.
     */
    private volatile boolean isRunning;
    private volatile boolean isPaused;
    private volatile long mDownloaded;
    /**
     * -1 when the server sends no length, which keeps getProgress at 0 until the file is complete.
     */
    private volatile long mTotal;

    public DownloadJob(Context context, String url, File file, int tries) {
        mUrl = url;
        mFile = file;
        mTempFile = new File(file.getAbsolutePath() + ".tmp");
        // At least one attempt is made, even for 0 or negative tries.
        mMaxTries = Math.max(1, tries);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setDownloadJobListener(DownloadJobListener listener) {
        mListener = listener;
    }

    /**
     * 下载进度 0-100
     */
    public int getProgress() {
        // An existing target file means done; otherwise 250 of 1000 bytes gives 25.
        if (mFile.isFile()) return 100;
        long total = mTotal;
        return total <= 0 ? 0 : (int) (mDownloaded * 100 / total);
    }

    /**
     * 开始或继续下载
     */
    public synchronized void start() {
        // Clearing the pause flag before the running check means a start during a pause the thread
        // has not yet acted on keeps the current thread going instead of starting a second.
        isPaused = false;
        if (isRunning) return;
        isRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state;
                do {
                    // state starts as PAUSE so that a pause before the first attempt ends the loop
                    // as paused. The inner loop retries only failures and stops early once paused.
                    state = STATE_PAUSE;
                    for (int i = 0; i < mMaxTries && !isPaused; i++) {
                        state = download();
                        if (state != STATE_FAIL) break;
                    }
                } while (!endRun(state));
                // Only the last state is reported: COMPLETE, FAIL after the last try, or PAUSE.
                notifyState(state);
            }
        }, "DownloadJob-" + mName).start();
        notifyState(STATE_DOWNLOADING);
    }

    /**
     * start 在线程停下之前再次调用时继续下载
     */
    private synchronized boolean endRun(int state) {
        // Synchronized with start so isRunning cannot change between start's check and this
        // decision. Otherwise a start in that gap would return with nothing running.
        if (state == STATE_PAUSE && !isPaused) return false;
        isRunning = false;
        return true;
    }

    /**
     * 暂停下载，已下载的部分保留
     */
    public void pause() {
        isPaused = true;
    }

    private int download() {
        HttpURLConnection conn = null;
        try {
            mFile.getParentFile().mkdirs();
            // Bytes already in the temp file decide where the request resumes; 4000 bytes sends
            // Range bytes=4000-.
            long start = mTempFile.length();
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (start > 0) conn.setRequestProperty("Range", "bytes=" + start + "-");
            int code = conn.getResponseCode();
            // A server answers 416 when the requested start lies at or beyond the end of the
            // resource.
            if (code == 416 && start > 0) {
                // 临时文件已是完整文件
                return finish();
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                Logger.e("download " + mUrl + " failed, http code " + code);
                return STATE_FAIL;
            }
            // A 200 reply ignores the range and sends the whole body, so the temp file is
            // overwritten from byte 0.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) start = 0;
            long length = conn.getContentLengthLong();
            // With 4000 bytes kept and a 206 reply of 6000 bytes, mTotal becomes 10000 and
            // mDownloaded starts at 4000.
            mTotal = length < 0 ? -1 : start + length;
            mDownloaded = start;
            try (InputStream in = conn.getInputStream();
                 FileOutputStream out = new FileOutputStream(mTempFile, append)) {
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastBytes = mDownloaded;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    mDownloaded += len;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= NOTIFY_INTERVAL) {
                        // Speed is the bytes since the last notice per elapsed second; 600000
                        // bytes in 500 ms gives 1200000 bytes/s. Notices come at most every 500
                        // ms.
                        notifyDownloading((mDownloaded - lastBytes) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastBytes = mDownloaded;
                    }
                    // Checked after the write, so every byte read is already in the temp file for
                    // a later start to resume from; try-with-resources still closes both streams.
                    if (isPaused) return STATE_PAUSE;
                }
            }
            // A short body with a known length counts as a failure, and the next try resumes from
            // the temp file.
            if (mTotal > 0 && mDownloaded < mTotal) {
                Logger.e("download " + mUrl + " ended early: " + mDownloaded + "/" + mTotal);
                return STATE_FAIL;
            }
            return finish();
        } catch (IOException e) {
            Logger.e("download " + mUrl + " failed: " + e.getMessage());
            return STATE_FAIL;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private int finish() {
        // Any old target is deleted first so the temp file can take its name.
        if (mFile.exists()) mFile.delete();
        if (!mTempFile.renameTo(mFile)) {
            Logger.e("download rename to " + mFile + " failed");
            return STATE_FAIL;
        }
        // Totals are set to the final size, so the last onDownloading, with speed 0, shows the
        // finished figures.
        mTotal = mDownloaded = mFile.length();
        notifyDownloading(0);
        return STATE_COMPLETE;
    }

    private void notifyDownloading(final long speed) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onDownloading(DownloadJob.this, speed);
            }
        });
    }

    private void notifyState(final int state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onDownloadStateChanged(DownloadJob.this, state);
            }
        });
    }
}
