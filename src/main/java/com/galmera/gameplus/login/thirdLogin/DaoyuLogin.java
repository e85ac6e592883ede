/*
 * Wraps the Daoyu open SDK for game login: the constructor creates and registers a DYAPI client,
 * startLogin asks the Daoyu app for authorization, and the static onDaoyuAuthCallback takes the
 * resulting OpenApiResp and hands a successful openId and clientId to the shared LoginController.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.util.Log;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.greport.glog.util.ToastUtil;
import com.bridario.daoyu.opensdk.model.OpenApiResp;
import com.bridario.daoyu.opensdk.openapi.DYAPI;
import com.bridario.daoyu.opensdk.openapi.DYAPIFactory;

public class DaoyuLogin {
    private final static String TAG = "DaoyuLogin";

    private DYAPI dyApi;

    public DaoyuLogin(Activity activity){
        // Registration uses DAOYU_CLIENTID, whereas openGameAuth later uses APP_ID.
        dyApi = DYAPIFactory.crateDYAPI(activity);
        dyApi.registerDYAPI(Config.DAOYU_CLIENTID);
    }

    public void startLogin(){
        //使用游戏的APPID
        dyApi.openGameAuth(Config.APP_ID, "game_login");
    }

    public static void onDaoyuAuthCallback(Activity activity, OpenApiResp mResp) {
        Log.e(TAG, "onResp:" + mResp.toString());

        switch (mResp.code) {
            case 0:
                //获取到授权信息
                Log.d(TAG, "获取授权信息成功：" + mResp.openId);
                LoginController.getInstance().doDaoyuAuthLogin(activity, activity, mResp.openId, mResp.clientId);
                break;

            // No break: after the toast, -4 falls through and is logged like the other
            // authorization failures.
            case -4:
                // 未安装叨鱼时提示后继续按授权失败处理
                ToastUtil.show(activity, "尚未安装叨鱼APP");
            case -5:
            case -3:
            case -2:
            case -1:
                Log.e(TAG, "获取授权信息失败：" + mResp.errMsg);
                break;

            case -6:
                Log.e(TAG, "认证失败：" + mResp.errMsg);
                break;

            default:
                Log.d(TAG, "未知错误");
                break;
        }
    }
}
