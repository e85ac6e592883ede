/*
 * Carries the result of an authorization. createByBundle reads back the same keys that toBundle
 * writes, so the two must change together, and RespCode names the values that code can take.
 */
package com.bridario.daoyu.opensdk.model;

import android.os.Bundle;

/**
 * 授权验证结果
 **/
public class OpenApiResp {
    public int code;
    public String errMsg;
    public String openId;
    public String appId;
    public String clientId;

    public static OpenApiResp createByBundle(Bundle bundle) {
        OpenApiResp resp = new OpenApiResp();
        // A null bundle yields a failure response with code -1 (RESP_ERR_COMM) and a user-facing
        // message instead of null, so callers can always read code.
        if (bundle == null) {
            resp.code = -1;
            resp.errMsg = "获取认证信息失败，请稍后再试";
            return resp;
        }
        // Missing keys fall back to code -1 and empty strings, so an incomplete bundle reads as a
        // generic error and never as success (0).
        resp.code = bundle.getInt("_dy_opensdk_resp_code", -1);
        // getString with a default also returns "" when the stored value is null, so a null field
        // written by toBundle comes back as "".
        resp.errMsg = bundle.getString("_dy_opensdk_resp_err_msg", "");
        resp.openId = bundle.getString("_dy_opensdk_resp_open_id", "");
        resp.appId = bundle.getString("_dy_opensdk_resp_app_id", "");
        resp.clientId = bundle.getString("_dy_opensdk_resp_client_id", "");
        return resp;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // code is always written, so a round trip through toBundle and createByBundle keeps its
        // value, including 0 for success.
        bundle.putInt("_dy_opensdk_resp_code", code);
        bundle.putString("_dy_opensdk_resp_err_msg", errMsg);
        bundle.putString("_dy_opensdk_resp_open_id", openId);
        bundle.putString("_dy_opensdk_resp_app_id", appId);
        bundle.putString("_dy_opensdk_resp_client_id", clientId);
        return bundle;
    }

    @Override
    public String toString() {
        return "OpenApiResp{" +
                "code=" + code +
                ", errMsg='" + errMsg + '\'' +
                ", openId='" + openId + '\'' +
                ", appId='" + appId + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }

    /**
     * 错误代码
     */
    public interface RespCode{
        //正确的返回
        int RESP_OK = 0;
        //通用错误
        int RESP_ERR_COMM = -1;
        //用户取消
        int RESP_ERR_USER_CANCEL = -2;

        int RESP_ERR_AUTH_DENIED = -3;
        //导游未安装
        int RESP_ERR_DAOYU_INSTALL = -4;
        //发送失败
        int RESP_ERR_SENT_FAILED = -5;
        //参数错误
        int RESP_ERR_PARAMS = -6;
    }
}
