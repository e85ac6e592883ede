/*
 * Drives QQ login through the Tencent SDK as a process-wide singleton. getIntance creates the
 * single QQLogin on first use, and on every call it rebinds the activity and LoginController and
 * replaces the static listener, so it must run before login or onActivityResult. login either
 * reuses a still-valid session token or starts the SDK login with that listener, and the host
 * Activity must forward its results to the static onActivityResult. Success on either path ends in
 * LoginController.doThirdLogin with the access token and the type string "301".
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLogin {
    private final static String TAG = "QQLogin";
    private Tencent mTencent;
    private static QQLogin INTANCE;
    Activity activity;
    LoginController loginController;

    private QQLogin(Activity activity, LoginController loginController){
        this.activity = activity;
        this.loginController = loginController;
    }

    /**
     * Later calls keep the first instance but overwrite its fields, so the most recent caller's
     * activity and controller receive the result.
     */
    public static QQLogin getIntance(Activity activity, LoginController loginController){
        if(INTANCE == null){
            INTANCE = new QQLogin(activity, loginController);
        }
        INTANCE.activity = activity;
        INTANCE.loginController = loginController;
        loginListener = new BaseUiListener(INTANCE);
        return INTANCE;
    }


    public void login(){
        // Declares permission granted before createInstance; the Tencent instance is then created
        // once and cached in mTencent.
        Tencent.setIsPermissionGranted(true);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(Config.QQ_APPID, activity.getApplicationContext());
        }

        if (mTencent == null) {
            Toast.makeText(activity,
                    "没有在AndroidManifest.xml中检测到com.tencent.tauth.AuthActivity",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String scope = Config.QQ_SCOPE;
        // With a valid cached session no UI is shown, and the stored token goes straight to
        // doThirdLogin.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, scope, loginListener);
        } else {
            loginController.doThirdLogin(this, activity, mTencent.getAccessToken(), "301", null);
        }
    }

    public void logout(){
        if(mTencent != null){
            mTencent.logout(activity);
        }
    }

    private static BaseUiListener loginListener;

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Both calls deliver to a BaseUiListener bound to the singleton, so success always ends in
        // the shared onComplete below.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        // QQ登录的请求码与结果码
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, new BaseUiListener(INTANCE));
        }
    }

    /**
     * 自定义监听器实现对不同 回调结果的处理
     */
    private static class BaseUiListener extends DefaultUiListener {
        private QQLogin inner_QQLogin;

        public BaseUiListener(QQLogin qqLogin){
            inner_QQLogin = qqLogin;
        }

        @Override
        public void onComplete(Object o) {
            // A listener built while INTANCE was still null does nothing.
            if(inner_QQLogin == null){
                return;
            }
            Log.debug(TAG, "QQLogin onSuccess");
            try {
                // The SDK result is read as JSON; a non-JSON object or a missing openid,
                // access_token or expires_in throws, is caught below, and login does not continue.
                JSONObject jsonObject = (JSONObject) o;
                String openid = jsonObject.getString("openid");
                String access_token = jsonObject.getString("access_token");
                String expires_in = jsonObject.getString("expires_in");
                // Stores the openid and token on the cached Tencent instance so its session
                // carries them.
                if(inner_QQLogin.mTencent != null){
                    inner_QQLogin.mTencent.setOpenId(openid);
                    inner_QQLogin.mTencent.setAccessToken(access_token, expires_in);
                }
                inner_QQLogin.loginController.doThirdLogin(inner_QQLogin, inner_QQLogin.activity, access_token, "301", null);
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "QQLogin " + "exception: " + e.toString());
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.debug(TAG, "com.tencent.tauth.IUiListener onError");
        }

        @Override
        public void onCancel() {
            Log.debug(TAG, "com.tencent.tauth.IUiListener onCancel");
        }

        @Override
        public void onWarning(int code) {
            Log.debug(TAG, "com.tencent.tauth.IUiListener onWarning");
        }
    }
}
