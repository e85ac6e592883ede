package com.velrizo.google.gpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvatro.extendunity.ExtendUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Local alarms as Unity's notifyByAlarm and clear calls reach GPush from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GPushTest {
    private ExtendUnityPlayerActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager nm;
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private NotifyObject notify(int type, String title) {
        NotifyObject o = new NotifyObject();
        o.type = type;
        o.title = title;
        o.content = "content " + type;
        o.param = "param" + type;
        o.firstTime = System.currentTimeMillis() + 60000;
        o.icon = o.largeIcon = com.belvatro.drawablelib.UnityDrawableWrapper.GetDrawable(1);
        o.showBigText = true;
        o.importanceType = NotificationManager.IMPORTANCE_HIGH;
        o.activityClass = activity.getClass();
        return o;
    }

    private void schedule(NotifyObject... objs) {
        Map<Integer, NotifyObject> map = new LinkedHashMap<>();
        for (NotifyObject o : objs) map.put(o.type, o);
        GPush.notifyByAlarm(activity, map, (code, text, obj) -> reported.add(code == 0 ? obj.type : -1));
    }

    /** Plays AlarmManager: fires the first alarm into the service that the manifest resolves. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = new Intent(shadowOf(alarm.operation).getSavedIntent());
        assertEquals(GPushAlarmService.class.getName(), activity.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildService(GPushAlarmService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void anAlarmPostsItsNotificationAndATapOpensTheLauncherWithTheParam() {
        schedule(notify(1, "daily"), notify(2, "weekly"));
        assertEquals(List.of(1, 2), reported);
        assertEquals(2, alarms.getScheduledAlarms().size());

        fire(alarms.getScheduledAlarms().get(0));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        String title = n.extras.getString(Notification.EXTRA_TITLE);
        int type = title.equals("daily") ? 1 : 2;
        assertEquals("content " + type, n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ExtendUnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("param" + type, open.getStringExtra("param"));
    }

    @Test
    public void clearCallsCancelAlarmsAndNotificationsAsTheirFlagsSay() {
        schedule(notify(1, "a"), notify(2, "b"), notify(3, "c"));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) fire(a);
        assertEquals(3, shadowOf(nm).size());

        GPush.clearOneNotifyMsgAndAlarm(activity, 1, true, false);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(3, shadowOf(nm).size());
        GPush.clearOneNotifyMsgAndAlarm(activity, 2, false, true);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2, shadowOf(nm).size());
        GPush.clearAllNotifyMsgAndAlarm(activity, true, true);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void noNotificationPermissionAsksForIt() {
        assertTrue(GPush.isHavaNotification(activity, true));
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(GPush.isHavaNotification(activity, true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
