package com.velrizo.gshare;

/**
 * 分享目标类型
 */
public enum GSharePlatformType {
    //微信好友
    WEIXIN_PLATFORM,
    //微信朋友圈
    WEIXIN_CIRCLE_PLATFORM,
    //QQ好友
    QQ_PLATFORM,
    //QQ空间
    QZONE_PLATFORM,
    //新浪微博
    SINA_WB_PLATFORM,
    //直接由用户选择哪个平台的分享
    SDK_CHOOSE_PLATFORM;
}
