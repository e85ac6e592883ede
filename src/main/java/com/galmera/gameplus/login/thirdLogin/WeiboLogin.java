/*
 * Runs Weibo OAuth login through the Weibo SDK. startLogin builds a new IWBAPI into the static
 * mWBAPI, registers the app only while the static Config.WB_REGISTERED flag is false, and then
 * calls doWBLogin to open authorization. The host Activity must pass its results to the static
 * onActivityResult, which forwards them to that same mWBAPI. A non-null token is handed to
 * LoginController.doThirdLogin with the type string "302".
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.log.Log;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiboLogin {
    private final static String TAG = "WeiboLogin";

    private final LoginController loginController;
    private final Context context;

    public WeiboLogin(Context context, LoginController loginController){
        this.context = context;
        this.loginController = loginController;
    }

    public void startLogin(){
        Log.debug(TAG, Config.WEIBO_REDIRECTURL);
        AuthInfo authInfo = new AuthInfo(context, Config.WEIBO_APPKEY, Config.WEIBO_REDIRECTURL, "all");
        // Each call replaces the static client, so onActivityResult always forwards to the one
        // created by the latest startLogin.
        mWBAPI  = WBAPIFactory.createWBAPI(context);
        if(Config.WB_REGISTERED){
            doWBLogin();
        } else {
            // Registration is asynchronous, so login starts only from onInitSuccess; a failure
            // just shows a toast with the exception message, or an empty one when e is null.
            mWBAPI.registerApp(context, authInfo, new SdkListener() {
                @Override
                public void onInitSuccess() {
                    Config.WB_REGISTERED = true;
                    doWBLogin();
                }

                @Override
                public void onInitFailure(Exception e) {
                    Toast.makeText(context, "微博拉起失败: "+(e != null ? e.getMessage() : ""),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void doWBLogin(){
        // The context must be an Activity, since it is cast here for authorize.
        mWBAPI.authorize((Activity) context, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                // A null token ends the flow silently, as do onError and onCancel, which only log.
                if(oauth2AccessToken != null){
                    Log.debug(TAG, "WbAuthListener onComplete: accessToken received");
                    Log.debug(TAG, "WbAuthListener onComplete: refreshToken received");
                    Log.debug(TAG, "WbAuthListener onComplete: uid: "+oauth2AccessToken.getUid());
                    Log.debug(TAG, "WbAuthListener onComplete: expiresTime: "+oauth2AccessToken.getExpiresTime());
                    loginController.doThirdLogin(WeiboLogin.this, WeiboLogin.this.context, oauth2AccessToken.getAccessToken(), "302", null);
                }
            }

            @Override
            public void onError(UiError uiError) {
                Log.debug(TAG, "WbAuthListener onError: "+(uiError != null ? uiError.errorMessage : ""));
            }

            @Override
            public void onCancel() {
                Log.debug(TAG, "WbAuthListener onCancel");
            }
        });
    }

    private static IWBAPI mWBAPI;
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Results that arrive before any startLogin are dropped.
        if(mWBAPI != null){
            mWBAPI.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }
}
