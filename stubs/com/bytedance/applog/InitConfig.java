/*
 * Stand-in for the ByteDance AppLog SDK's settings. AppLog's stand-in reads only the logger; the
 * app id, the channel and the switches have nothing to do here, so their setters are empty.
 */
package com.bytedance.applog;

public class InitConfig {
    ILogger mLogger;

    public InitConfig(String aid, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
        mLogger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
