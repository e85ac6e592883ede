/*
 * Maps each supported share target to the button_id and button_name that doShare sends. PANEL
 * marks the SDK's own platform chooser.
 */
package com.velrizo.gshare.util.glog;

/**
 * 埋点枚举
 */
public enum GShareButton {
    WECHAT("gshare_button_wechat", "微信好友"),
    WECHAT_CIRCLE("gshare_button_wechat_circle", "微信朋友圈"),
    QQ("gshare_button_qq", "QQ好友"),
    QZONE("gshare_button_qzone", "QQ空间"),
    SINA("gshare_button_sina", "新浪微博"),
    PANEL("gshare_button_panel", "分享面板");

    public String id;
    public String name;

    GShareButton(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
