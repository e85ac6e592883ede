/*
 * Holds the parameters of one request to the DaoYu client and flattens them into a Bundle under
 * fixed string keys. The constructor stamps the caller's package name, the creation time in
 * milliseconds and a random request id. The caller fills the other public fields before calling
 * toBundle, because the bundle copies whatever the fields hold at that moment.
 */
package com.bridario.daoyu.opensdk.model;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * 授权访问包含参数对象
 **/
public class OpenApiReq {
    // 当前应用包名
    public String appPackageName;
    // sdk版本号
    public String sdkVersionName = "1.0.5";
    // 本次请求导游客户端的类型（可扩展）
    public int openApiType;
    public String appId;
    public String clientId;
    public String ext;
    // 请求时间戳
    public String timestamp;
    public String reqId;
    // 权限申请
    public String scope;
    // 场景值
    public String scene;

    public OpenApiReq(Context context) {
        // context may be null; appPackageName then stays null and goes into the bundle as null.
        if (context != null) {
            this.appPackageName = context.getPackageName();
        }
        this.timestamp = String.valueOf(System.currentTimeMillis());
        // Stripping the hyphens from a random UUID gives a 32-character hex id.
        this.reqId = UUID.randomUUID().toString().replace("-", "");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("_dy_opensdk_req_app_package", appPackageName);
        bundle.putString("_dy_opensdk_req_sdk_version", sdkVersionName);
        // openApiType is the only int entry; a caller that never sets it sends 0.
        bundle.putInt("_dy_opensdk_req_type", openApiType);
        bundle.putString("_dy_opensdk_req_app_id", appId);
        bundle.putString("_dy_opensdk_req_client_id", clientId);
        bundle.putString("_dy_opensdk_req_ext", ext);
        // The timestamp and id keys use the "_opensdk_" prefix without "dy", and the scope and
        // scene keys lack the "req" part, so the receiving side must read these exact spellings.
        bundle.putString("_opensdk_req_timestamp", timestamp);
        bundle.putString("_opensdk_req_id", reqId);
        bundle.putString("_dy_opensdk_scope", scope);
        bundle.putString("_dy_opensdk_scene", scene);
        return bundle;
    }

    @Override
    public String toString() {
        return "OpenApiReq{" +
                "appPackageName='" + appPackageName + '\'' +
                ", sdkVersionName='" + sdkVersionName + '\'' +
                ", openApiType=" + openApiType +
                ", appId='" + appId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", ext='" + ext + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", reqId='" + reqId + '\'' +
                ", scope='" + scope + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
