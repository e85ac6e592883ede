/*
 * Stand-in for ByteDance AppLog's InitConfig: the app id and channel AppLog reports under.
 */
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
