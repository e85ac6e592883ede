/*
 * Static wrapper around HeytapPushManager for OPPO push. init initialises the manager, registers
 * with the app key and secret, and asks for notification permission, and the shared callback hands
 * a successful register id to GPushInterface. The other methods pass pause, resume, push-time and
 * clear requests to the manager. Alias and tags are only remembered in static fields, and the
 * pause flag tracks calls made through this class.
 */
package com.ralbelio.pushnotificationservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GPushOppoPushClientWrap {

    private static final String OPPO_PUSH_LOG_TAG = "GPush-OppoPushClientWrap";

    /**
     * Last alias and tags given to setAliasAndTags; this class keeps them but never passes them to
     * HeytapPushManager.
     */
    private static Set<String> m_setLastTags = new HashSet<>();
    private static String m_strLastAlias = null;

    /**
     * Set only by stopPush and resumePush here, not read from the push service; being static, it
     * starts false in each process.
     */
    private static boolean m_bIsPushPaused = false;

    private static ICallBackResultService mPushCallback = new ICallBackResultService() {

        @Override
        public void onRegister(final int code, final String msg) {

            // Code 0 means success, and msg then holds the register id; failures are only logged.
            if (code == 0) {
                Log.i(OPPO_PUSH_LOG_TAG, "注册成功 registerId:" + msg);

                GPushInterface.recievedOppoPushRegisterResult(msg);
            } else {

                Log.i(OPPO_PUSH_LOG_TAG, "注册失败 code=" + code + ",msg=" + msg);
            }
        }

        @Override
        public void onUnRegister(final int code) {

            if (code == 0) {

                Log.i(OPPO_PUSH_LOG_TAG, "注销成功 code=" + code);

            } else {

                Log.i(OPPO_PUSH_LOG_TAG, "注销失败 code=" + code);
            }
        }

        @Override
        public void onGetPushStatus(final int code, final int status) {

            // The status is logged as normal only when both code and status are 0.
            if (code == 0 && status == 0) {

                Log.i(OPPO_PUSH_LOG_TAG, "Push状态正常 code=" + code + ",status=" + status);

            } else {

                Log.i(OPPO_PUSH_LOG_TAG, "Push状态错误 code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {

            if (code == 0 && status == 0) {

                Log.i(OPPO_PUSH_LOG_TAG, "通知状态正常 code=" + code + ",status=" + status);

            } else {

                Log.i(OPPO_PUSH_LOG_TAG, "通知状态错误 code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onError(final int code, final String message) {

            Log.i(OPPO_PUSH_LOG_TAG, "onError code=" + code + ",result:" + message);
        }

        @Override
        public void onSetPushTime(int i, String s) {

            Log.i(OPPO_PUSH_LOG_TAG, "SetPushTime code=" + i + ",result:" + s);
        }
    };

    protected static void init(Context context, String strOppoAppKey, String strOppoAppSecret){

        if (context == null){

            return;
        }

        GPushBaseUtility.doPushServiceLogger("oppo push client registerPush.");

        // The manager is initialised before register, whose result comes back through
        // mPushCallback.onRegister.
        HeytapPushManager.init(context, true);

        //注册mcs
        HeytapPushManager.register(context, strOppoAppKey, strOppoAppSecret, mPushCallback);

        //请求通知权限
        HeytapPushManager.requestNotificationPermission();
    }

    protected static void setAliasAndTags(Context context, String strNewAlias, Set<String> setNewTags){

        if (strNewAlias != null && GPushOppoPushClientWrap.m_strLastAlias != null && !TextUtils.isEmpty(GPushOppoPushClientWrap.m_strLastAlias)){

            if (GPushOppoPushClientWrap.m_strLastAlias.equalsIgnoreCase(strNewAlias)){

            }
        }

        // A null or empty alias leaves the previous one in place.
        if (strNewAlias != null) {

            if (!TextUtils.isEmpty(strNewAlias)) {

                GPushOppoPushClientWrap.m_strLastAlias = strNewAlias;
            }
        }

        // Whenever new tags are given, a non-empty previous set is cleared, even if the new set is
        // empty; null keeps the old tags.
        if (setNewTags != null && GPushOppoPushClientWrap.m_setLastTags != null && !GPushOppoPushClientWrap.m_setLastTags.isEmpty()){

            for (String strNewTag : GPushOppoPushClientWrap.m_setLastTags){

                if (strNewTag != null && !strNewTag.isEmpty()){

                    if (setNewTags.contains(strNewTag)){

                    }
                }
            }

            GPushOppoPushClientWrap.m_setLastTags.clear();
        }

        if (setNewTags != null && !setNewTags.isEmpty()) {

            // Only non-empty tags are kept; for example, new tags {"b", ""} after {"a", "b"} leave
            // {"b"}.
            for (String strOldTag : setNewTags) {

                if (strOldTag != null && !strOldTag.isEmpty()) {

                    GPushOppoPushClientWrap.m_setLastTags.add(strOldTag);
                }
            }
        }
    }

    protected static void setPushTime(List<Integer> weekDays, int startHour, int endHour){
        // Null weekDays skips the call; both minute values are 0, so the window runs from
        // startHour:00 to endHour:00.
        if (weekDays != null) {
            HeytapPushManager.setPushTime(weekDays, startHour, 0, endHour, 0);
        }
    }

    protected static void stopPush(){

        HeytapPushManager.pausePush();
        GPushOppoPushClientWrap.m_bIsPushPaused = true;
    }

    protected static void resumePush(){

        HeytapPushManager.resumePush();
        GPushOppoPushClientWrap.m_bIsPushPaused = false;
    }

    /**
     * Reports this class's own flag, not a status queried from the push service.
     */
    protected static boolean isPushStopped(){

        return GPushOppoPushClientWrap.m_bIsPushPaused;
    }

    protected static void clearNotifications(){

        HeytapPushManager.clearNotifications();
    }
}
