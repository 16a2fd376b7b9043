package cn.evtelix.support.download;

/**
 * 下载监听：在主线程回调
 */
public interface DownloadJobListener {

    /**
     * @param state DownloadJob.STATE_*：4 下载完成，5 下载失败
     */
    void onDownloadStateChanged(DownloadJob job, int state);

    /**
     * @param speed 下载速度（字节/秒）
     */
    void onDownloading(DownloadJob job, long speed);
}
