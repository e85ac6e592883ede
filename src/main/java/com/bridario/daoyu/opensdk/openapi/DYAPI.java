package com.bridario.daoyu.opensdk.openapi;

import android.content.Intent;

public interface DYAPI {
    /**
     * 发起游戏授权请求
     *
     * @param appId 游戏 AppId
     * @param scope 权限列表
     * @param scene 场景
     *
     * @return 是否成功发起授权请求
     */
    boolean openGameAuth(String appId, String scope, String scene);

    /**
     * 发起游戏授权请求
     *
     * @param appId 游戏 AppId
     * @param scope 权限列表
     * @param scene 场景
     * @param ext   其他值
     *
     * @return 是否成功发起授权请求
     */
    boolean openGameAuth(String appId, String scope, String scene, String ext);

    boolean openGameAuth(String appId, String scope);

    /**
     * 打开下载页面安装客户端
     */
    void installDaoYu();

    /**
     * 判断客户端是否已安装
     */
    boolean isDYAppAppInstalled();

    /**
     * 注册 API 并保存 clientId
     */
    void registerDYAPI(String clientId);

    boolean handleIntent(Intent intent, DYAPIEventHandler eventHandler);
}
