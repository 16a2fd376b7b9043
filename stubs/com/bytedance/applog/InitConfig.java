/*
 * Stand-in for the ByteDance AppLog SDK's settings: the app id, the channel and the switches.
 */
package com.bytedance.applog;

public class InitConfig {
    final String mAid;
    final String mChannel;
    ILogger mLogger;
    private int mUriConfig;
    private boolean mEnablePlay;
    private boolean mAbEnable;
    private boolean mAutoStart;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        mAbEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }
}
