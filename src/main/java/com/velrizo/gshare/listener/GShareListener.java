package com.velrizo.gshare.listener;

import com.velrizo.gshare.GSharePlatformType;

/**
 * 平台回调接口
 */
public interface GShareListener {

    /**
     * 打开客户端
     */
    public void onOpen(GSharePlatformType platform);

    /**
     * 取消分享回调
     * @param platform
     */
    public void onCancel(GSharePlatformType platform);

    /**
     * 分享完成回调
     * @param platform
     */
    public void onComplete(GSharePlatformType platform);

    /**
     * 分享失败回调
     * @param platform
     * @param errorMsg
     */
    public void onError(GSharePlatformType platform, String errorMsg);
}
