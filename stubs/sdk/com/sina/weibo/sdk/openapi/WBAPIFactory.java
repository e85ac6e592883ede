/*
 * Stand-in for the Weibo SDK's WBAPIFactory. The IWBAPI it makes talks to the Weibo app
 * (package com.sina.weibo) through Intents. registerApp keeps the AuthInfo for the process and
 * fails on an empty app key. authorize and shareMessage start the Weibo app for a result (request
 * codes 0x5701 and 0x5702) with the request as extras (wb_action, wb_appKey, wb_redirectUrl,
 * wb_scope, or the message's WeiboMultiMessage.toBundle extras); authorize reports an error when
 * the app is not registered or Weibo is not installed. The Weibo app's answer comes back through
 * the caller's onActivityResult: for authorizeCallback RESULT_CANCELED is onCancel, an extra
 * error_code is onError(error_code, error_msg, error_detail), else access_token, uid and
 * expires_in (seconds) make the token; for doResultIntent the extra wb_errCode is 0 for done,
 * 1 for cancelled, else an error with wb_errMsg.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new WBApi(context);
    }

    private static final class WBApi implements IWBAPI {
        private static final String WB_PACKAGE = "com.sina.weibo";
        private static final int REQUEST_AUTH = 0x5701;
        private static final int REQUEST_SHARE = 0x5702;
        private static AuthInfo registered;
        private final Context context;
        private WbAuthListener authListener;

        WBApi(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
            if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
                if (listener != null) {
                    listener.onInitFailure(new IllegalArgumentException("微博AppKey为空"));
                }
                return;
            }
            registered = authInfo;
            if (listener != null) {
                listener.onInitSuccess();
            }
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WB_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private Intent request(String action) {
            Intent intent = new Intent().setPackage(WB_PACKAGE);
            intent.putExtra("wb_action", action);
            intent.putExtra("wb_appKey", registered.getAppKey());
            intent.putExtra("wb_redirectUrl", registered.getRedirectUrl());
            intent.putExtra("wb_scope", registered.getScope());
            intent.putExtra("wb_callerPackage", context.getPackageName());
            return intent;
        }

        @Override
        public void authorize(Activity activity, WbAuthListener listener) {
            if (registered == null || !isWBAppInstalled()) {
                if (listener != null) {
                    listener.onError(new UiError(-1, registered == null ? "微博SDK未注册" : "微博未安装", WB_PACKAGE));
                }
                return;
            }
            authListener = listener;
            activity.startActivityForResult(request("auth"), REQUEST_AUTH);
        }

        @Override
        public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            WbAuthListener listener = authListener;
            if (requestCode != REQUEST_AUTH || listener == null) {
                return;
            }
            authListener = null;
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                listener.onCancel();
            } else if (data.hasExtra("error_code")) {
                listener.onError(new UiError(data.getIntExtra("error_code", -1),
                        data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
            } else {
                long seconds;
                try {
                    seconds = Long.parseLong(data.getStringExtra("expires_in"));
                } catch (NumberFormatException e) {
                    seconds = 0;
                }
                listener.onComplete(new Oauth2AccessToken(data.getStringExtra("access_token"),
                        data.getStringExtra("uid"), System.currentTimeMillis() + seconds * 1000));
            }
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            if (registered == null || message == null || !isWBAppInstalled()) {
                return;
            }
            Bundle b = new Bundle();
            message.toBundle(b);
            activity.startActivityForResult(request("share").putExtras(b), REQUEST_SHARE);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null || callback == null || !data.hasExtra("wb_errCode")) {
                return;
            }
            int code = data.getIntExtra("wb_errCode", -1);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, data.getStringExtra("wb_errMsg"), data.getStringExtra("wb_errDetail")));
            }
        }
    }
}
