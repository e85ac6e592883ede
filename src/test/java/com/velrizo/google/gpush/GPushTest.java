/*
 * Robolectric tests for local alarm notifications as the Unity bridge drives them.
 * GHomeU3DWrapper.notifyByAlarm takes a JSON list, schedules an alarm for each entry and tells
 * Unity of each type through UnityPlayer.messages. Firing an alarm starts GPushAlarmService, which
 * posts the notification whose tap intent opens the launcher. setUp clears the static message log
 * and GHomeU3DWrapper.mainActivity before launching ExtendUnityPlayerActivity, so no activity or
 * message from an earlier test carries over. The clear calls are checked against the alarm and
 * notification counts of the shadow AlarmManager and NotificationManager.
 */
package com.velrizo.google.gpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvatro.RunAndRun.GHomeU3DWrapper;
import com.belvatro.extendunity.ExtendUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Local alarms as Unity's notifyByAlarm and clear calls on GHomeU3DWrapper reach GPush from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GPushTest {
    private ExtendUnityPlayerActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager nm;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        GHomeU3DWrapper.mainActivity = null;
        activity = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Unity's alarm list (one entry a type, as its JSON names them); returns the types Unity was told of. */
    private List<Integer> schedule(String... titles) throws Exception {
        // Entry i gets index i and type i + 1, so ("daily", "weekly") become types 1 and 2;
        // content and param carry the same number ("content 1", "param1"), which lets a test map a
        // notification back to its entry.
        JSONArray list = new JSONArray();
        for (int i = 0; i < titles.length; i++) {
            // firstTime is one minute ahead and isRepeat is false, so each entry leaves one
            // pending alarm that only fireAlarm triggers.
            list.put(new JSONObject().put("index", i).put("type", i + 1).put("title", titles[i]).put("subText", "")
                    .put("content", "content " + (i + 1)).put("param", "param" + (i + 1)).put("firstTime", System.currentTimeMillis() + 60000)
                    .put("showBigText", true).put("showBigLarge", false).put("bigLarge", 0).put("isRepeat", false).put("intervalTime", 0)
                    .put("importanceType", NotificationManager.IMPORTANCE_HIGH));
        }
        GHomeU3DWrapper.notifyByAlarm(new JSONObject().put("NotifyObjectList", list).toString());
        List<Integer> told = new ArrayList<>();
        // In each recorded message, m[1] is the method name and m[2] the JSON payload; only
        // OnNotifyByAlarm answers count, and since the entry is a JSON string under obj, it is
        // parsed twice to read its type.
        for (String[] m : UnityPlayer.messages) {
            if (m[1].equals("OnNotifyByAlarm")) told.add(new JSONObject(new JSONObject(m[2]).getString("obj")).getInt("type"));
        }
        return told;
    }

    /** Fires the alarm as Android does (its PendingIntent is sent) and runs the service that start reaches. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The alarm's PendingIntent starts a service rather than a receiver, so the started
        // service is read off the application and run by hand.
        alarms.fireAlarm(alarm);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        // Resolving through the package manager checks that the manifest binds the fired intent to
        // GPushAlarmService.
        assertEquals(GPushAlarmService.class.getName(), activity.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildService(GPushAlarmService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void anAlarmPostsItsNotificationAndATapOpensTheLauncherWithTheParam() throws Exception {
        // The answered types come back in list order, and one alarm is scheduled for each entry.
        assertEquals(List.of(1, 2), schedule("daily", "weekly"));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // The shadow's alarm order is not tied to entry order, so the type is worked out from the
        // posted title instead of being assumed.
        fire(alarms.getScheduledAlarms().get(0));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        String title = n.extras.getString(Notification.EXTRA_TITLE);
        int type = title.equals("daily") ? 1 : 2;
        assertEquals("content " + type, n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent inside the notification's PendingIntent without sending
        // it, so the tap target and its param can be checked.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ExtendUnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("param" + type, open.getStringExtra("param"));
    }

    @Test
    public void clearCallsCancelAlarmsAndNotificationsAsTheirFlagsSay() throws Exception {
        // Firing all three alarms posts three notifications; scheduling again leaves three alarms
        // pending, so both kinds are there to clear.
        schedule("a", "b", "c");
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) fire(a);
        assertEquals(3, shadowOf(nm).size());
        schedule("a", "b", "c");
        assertEquals(3, alarms.getScheduledAlarms().size());

        // The flags are (type, alarms, notifications): type 1 with only the first flag drops one
        // alarm (3 to 2) and keeps all three notifications, while type 2 with only the second
        // drops one notification (3 to 2) and keeps the alarms.
        GHomeU3DWrapper.clearOneNotifyMsgAndAlarm(1, true, false);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(3, shadowOf(nm).size());
        GHomeU3DWrapper.clearOneNotifyMsgAndAlarm(2, false, true);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2, shadowOf(nm).size());
        // With both flags set, clearAll empties both.
        GHomeU3DWrapper.clearAllNotifyMsgAndAlarm(true, true);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void noNotificationPermissionAsksForIt() {
        shadowOf(nm).setNotificationsEnabled(false);
        // With notifications disabled, the check requests POST_NOTIFICATIONS; idling runs anything
        // the check posted to the main looper first.
        GHomeU3DWrapper.CheckHasNOtificationRight(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
