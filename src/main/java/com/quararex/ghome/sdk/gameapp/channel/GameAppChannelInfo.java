/*
 * Serializable bean holding one app package's version and channel fields plus three extra strings,
 * filled through its setters.
 */
package com.quararex.ghome.sdk.gameapp.channel;

import java.io.Serializable;

/**
 * One game package's channel record, kept by GameAppChannelApi in a serialized map keyed by
 * package name.
 */
public class GameAppChannelInfo implements Serializable {
    /**
     * A fixed ID keeps stored instances readable after compatible edits to the class; an ID
     * computed from the class would change and make deserializing old data fail.
     */
    private static final long serialVersionUID = 1L;

    private String appPackage;
    private int appVersionCode;
    private String appVersionName;
    private String channel;
    private String ext1;
    private String ext2;
    private String ext3;

    public void setAppPackage(String appPackage) { this.appPackage = appPackage; }
    public void setAppVersionCode(int appVersionCode) { this.appVersionCode = appVersionCode; }
    public void setAppVersionName(String appVersionName) { this.appVersionName = appVersionName; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setExt1(String ext1) { this.ext1 = ext1; }
    public void setExt2(String ext2) { this.ext2 = ext2; }
    public void setExt3(String ext3) { this.ext3 = ext3; }
}
