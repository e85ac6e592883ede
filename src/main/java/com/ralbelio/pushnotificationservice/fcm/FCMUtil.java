/*
 * Wraps the Google Play services check, Firebase initialisation, FCM token fetch and topic
 * subscription behind static methods. initGoogleFCM resets a retry counter and calls getToken,
 * which asks Firebase for the token only while the app's process is in the foreground. On failure
 * getToken calls itself again, and on success it stores the token and hands it to the callback set
 * by setFCMCallback. Topic calls report their result through an FCMSubscribeCallback.
 */
package com.ralbelio.pushnotificationservice.fcm;

import android.app.ActivityManager;
import android.content.Context;

import com.ralbelio.pushnotificationservice.GPushBaseUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class FCMUtil {
    private static FCMInitCallback fcmInitCallback;
    /**
     * Stays empty until a token request succeeds. getFCMToken returns whatever is here at that
     * moment.
     */
    private static String FCMToken = "";
    private static String FirebaseID = "";

    /**
     * Counts getToken attempts since the last initGoogleFCM call. Attempts skipped because the app
     * is in the background still count.
     */
    private static int retryCount = 0;
    private static final long TIMEOUT = 3 * 60 * 1000L;

    public static boolean checkGoogleService(Context context) {
        GPushBaseUtility.doPushServiceLogger("checkGoogleService");

        // 检测是否支持 Google Play 服务
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, including an update still being required, counts as
        // unavailable.
        return result == ConnectionResult.SUCCESS;
    }

    public static void initFirebase(Context context) {
        GPushBaseUtility.doPushServiceLogger("initFirebase");

        FirebaseApp.initializeApp(context);
    }

    public static void initGoogleFCM(Context context) {
        retryCount = 0;
        getToken(context);
    }

    // 获取Token
    public static void getToken(Context context) {
        // The counter is incremented before the check, so attempts 1 through 10 proceed and the
        // 11th call only logs and stops.
        if (++retryCount > 10) {
            GPushBaseUtility.doPushServiceLogger("Fetching FCM registration retry count over!");
            return;
        }

        boolean isRunBackground = isRunBackground(context);
        if(isRunBackground) return;

        GPushBaseUtility.doPushServiceLogger("initGoogleFCM");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            GPushBaseUtility.doPushServiceLogger("Fetching FCM registration token failed:" + task.getException().toString());
                            // 重试
                            getToken(context);
                            return;
                        }

                        FCMToken = task.getResult();
                        GPushBaseUtility.doPushServiceLogger("FCMToken = " + FCMToken);
                        // The app may have gone to the background while the request ran. In that
                        // case the token is still stored, but the callback is not invoked.
                        if (null != fcmInitCallback && !isRunBackground(context)) {
                            fcmInitCallback.complete(FCMToken);
                        }
                    }
                });
    }

    // 订阅消息
    public static void subscribeToTopic(String topic, FCMSubscribeCallback callback) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe failed";
                        }
                        GPushBaseUtility.doPushServiceLogger(msg);
                        // The callback runs on success and on failure alike, so callers must pass
                        // a non-null one.
                        callback.complete(task.isSuccessful());
                    }
                });
    }

    // 取消订阅消息
    public static void unsubscribeFromTopic(String topic, FCMSubscribeCallback callback) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Unsubscribed";
                        if (!task.isSuccessful()) {
                            msg = "Unsubscribe failed";
                        }
                        GPushBaseUtility.doPushServiceLogger(msg);
                        callback.complete(task.isSuccessful());
                    }
                });
    }

    public static String getFCMToken() {
        return FCMToken;
    }

    public static void setFCMCallback(FCMInitCallback callback) {
        fcmInitCallback = callback;
    }

    /**
     * The app counts as foreground only if a running process named after the package reports
     * IMPORTANCE_FOREGROUND. A null process list is treated as background.
     */
    private static boolean isRunBackground(Context context){
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                GPushBaseUtility.doPushServiceLogger(packageName + " is not runBackground");
                return false;
            }
        }
        GPushBaseUtility.doPushServiceLogger(packageName + " is runBackground");
        return true;
    }
}
