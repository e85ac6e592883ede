/*
 * Stand-in for the QQ open SDK's Tencent. createInstance gives null until permission is granted
 * or when the manifest lacks AuthActivity. login, shareToQQ and shareToQzone start the QQ app
 * (package com.tencent.mobileqq) for a result (request codes 10100, 10103, 10104) with the
 * request as extras (qq_action, qq_appId, qq_scope or the share Bundle), or report "not
 * installed" through onError. The QQ app answers through the caller's onActivityResult:
 * RESULT_CANCELED or extra result "cancel" is onCancel; result "error" is onError(error_code,
 * error_msg, error_detail); anything else is onComplete with the JSON in extra "response".
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 10100;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static boolean permissionGranted;
    /** Listener of each request started and not answered yet, by request code. */
    private static final SparseArray<IUiListener> pending = new SparseArray<IUiListener>();
    /** The last answer handed to a listener, so the same answer is not reported twice. */
    private static Intent lastAnswer;

    private final String appId;
    private final Context context;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context) {
        return createInstance(appId, context, null);
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        if (!permissionGranted || appId == null || context == null) {
            return null;
        }
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (int i = 0; activities != null && i < activities.length; i++) {
                if (AuthActivity.class.getName().equals(activities[i].name)) {
                    return new Tencent(appId, context.getApplicationContext());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through: no AuthActivity can be found
        }
        return null;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle b = new Bundle();
        b.putString("qq_scope", scope);
        start(activity, "action_login", b, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "action_share_qq", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "action_share_qzone", params, REQUEST_QZONE_SHARE, listener);
    }

    private void start(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ未安装", QQ_PACKAGE));
            }
            return;
        }
        Intent intent = new Intent().setPackage(QQ_PACKAGE).putExtras(params);
        intent.putExtra("qq_action", action);
        intent.putExtra("qq_appId", appId);
        intent.putExtra("qq_callerPackage", context.getPackageName());
        synchronized (pending) {
            pending.put(requestCode, listener);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reports the QQ app's answer to a request this class started. A null listener means the one
     * given with the request.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        IUiListener requested;
        synchronized (pending) {
            requested = pending.get(requestCode);
            pending.remove(requestCode);
        }
        report(resultCode, data, listener != null ? listener : requested);
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return report(Activity.RESULT_OK, data, listener);
    }

    private static boolean report(int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (data != null && data == lastAnswer)) {
            return false;
        }
        lastAnswer = data;
        String result = data == null ? null : data.getStringExtra("result");
        if (resultCode == Activity.RESULT_CANCELED || data == null || "cancel".equals(result)) {
            listener.onCancel();
        } else if ("error".equals(result)) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1),
                    data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
        } else {
            String response = data.getStringExtra("response");
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (Exception e) {
                listener.onError(new UiError(-4, "QQ返回数据无法解析", response));
                return true;
            }
            listener.onComplete(json);
        }
        return true;
    }
}
