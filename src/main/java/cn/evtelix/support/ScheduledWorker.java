/*
 * Runs at most one repeating task at a time on its own thread pool; a new schedule replaces the
 * old one.
 */
package cn.evtelix.support;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务：cancel 后可以再次 invokeAtFixedRate
 */
public class ScheduledWorker {

    private final ScheduledExecutorService mExecutor;
    private ScheduledFuture<?> mFuture;

    public ScheduledWorker(int corePoolSize) {
        // Daemon threads do not keep the process alive when only they remain.
        mExecutor = Executors.newScheduledThreadPool(corePoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ScheduledWorker");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Synchronized with cancel so mFuture always refers to the latest schedule.
     */
    public synchronized void invokeAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        if (mFuture != null) {
            // cancel(false) lets a run already in progress finish instead of interrupting it.
            mFuture.cancel(false);
        }
        mFuture = mExecutor.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

    public synchronized void cancel() {
        if (mFuture != null) {
            mFuture.cancel(false);
            mFuture = null;
        }
    }
}
