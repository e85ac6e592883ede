/*
 * Robolectric tests that drive the push wrapper end to end. GPushInterface.init is called with Mi,
 * HeyTap or FCM settings, vendor broadcasts become started-service intents, and GPushService or
 * FCMMessagingService runs on those intents to post notifications. The helpers play the system's
 * part: deliverMi broadcasts a MiPushMessage and idles the main looper so the receiver runs, then
 * returns the service intent it started, and run checks that the manifest routes that intent to
 * GPushService before starting it. Assertions read posted notifications through the shadow
 * NotificationManager and log lines under the GPush-Log and FCMMessagingService tags.
 * LocalNotificationManager's alarm path is covered as well.
 */
package com.ralbelio.pushnotificationservice;

import static android.os.Looper.getMainLooper;
import static com.belvatro.RunAndRun.SdkTestBase.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.belvatro.RunAndRun.R;
import com.ralbelio.pushnotificationservice.fcm.FCMMessagingService;
import com.ralbelio.pushnotificationservice.fcm.FCMUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {
    /**
     * JUnit makes a new instance for each test method, so both fields are rebuilt per test;
     * setup() takes the activity through create, start and resume, so init can show dialogs on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads what is posted now, not a history, so after clearAllNotifications or
     * cancelNotification it comes back empty, which two tests rely on.
     */
    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null", so an absent title fails the
        // equality check instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Broadcasts a Mi message as the Mi push service does; returns the service intent the receiver starts. */
    private Intent deliverMi(String action, MiPushMessage message) {
        // setPackage makes the broadcast explicit to this app, so the manifest-declared Mi
        // receiver gets it, with the message under the SDK's own extra key.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        // Broadcast receivers run on the main looper, so idling it is what makes the receiver
        // handle the message before the started service is read.
        shadowOf(getMainLooper()).idle();
        // Returns null if the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the service the intent resolves to, as the system does. */
    private void run(Intent intent) {
        // Resolving through the package manager checks that the manifest binds this intent's
        // action and package to GPushService, instead of trusting the class passed to
        // buildService.
        assertEquals(GPushService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // create() runs onCreate before onStartCommand, the order the system uses; flags 0 and
        // start id 1 are those of a first, non-redelivered start.
        Robolectric.buildService(GPushService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Builds a map from alternating key and value arguments, so extra("a", "b") gives {a=b}; the
     * arguments must come in pairs.
     */
    private static Map<String, String> extra(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void miRegisterResultAndPassThroughMessageReachThePushService() {
        // Only the Mi app id and key are given; idling lets the registration answer arrive, and
        // the logged reg id must equal getDeviceID, so the id Mi returned is the one the interface
        // hands out.
        GPushInterface.init(act, "mi-app", "mi-key", null, null, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("GPush-Log").toString().contains("got mi push reg id: " + GPushInterface.getDeviceID(app)));

        // The JSON payload's gpush_msg_id of 7 surfaces as the msg_id extra of the started intent,
        // and its title and content become the posted notification's title and text.
        Intent started = deliverMi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE,
                new MiPushMessage("m1", "{\"gpush_msg_id\":7,\"title\":\"T\",\"content\":\"C\"}", null, null, 0, true));
        assertEquals(7, started.getIntExtra("msg_id", 0));
        run(started);
        assertEquals("T", title(shown().get(0)));
        assertEquals("C", String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // a notification message arriving was shown by Mi itself: the service only logs it
        run(deliverMi(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, new MiPushMessage("m2", null, "d", extra("a", "b"), 1, false)));
        assertEquals(1, shown().size());
    }

    @Test
    public void miNotificationClickOpensTheTargetOfItsOpenType() {
        // A message with no JSON payload but openType and gpush_msg_id in its extras is reported
        // as msg_clicked, with msg_id 3 from the extras and the message's notify id 5 as
        // notification_id.
        Intent started = deliverMi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE,
                new MiPushMessage("m3", null, "d", extra("openType", "0", "gpush_msg_id", "3"), 5, false));
        assertEquals("msg_clicked", started.getStringExtra("msg_state"));
        assertEquals(3, started.getIntExtra("msg_id", 0));
        assertEquals(5, started.getIntExtra("notification_id", 0));
        // openType 0 opens the launcher activity named here.
        assertEquals("com.belvatro.extendunity.ExtendUnityPlayerActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // openType 1 opens the url extra as the started intent's data.
        deliverMi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, new MiPushMessage("m4", null, "d", extra("openType", "1", "url", "https://example.com/a"), 6, false));
        assertEquals(Uri.parse("https://example.com/a"), shadowOf(app).getNextStartedActivity().getData());

        // openType 2 parses pkgContent as an intent URI; the started activity keeps its action and
        // is pinned to this app's package.
        deliverMi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, new MiPushMessage("m5", null, "d", extra("openType", "2", "pkgContent", "intent:#Intent;action=gpush.OPEN;end"), 7, false));
        Intent inner = shadowOf(app).getNextStartedActivity();
        assertEquals("gpush.OPEN", inner.getAction());
        assertEquals(app.getPackageName(), inner.getPackage());
        // an intent naming another app's component is dropped, the click is still reported
        assertNotNull(deliverMi(PushMessageReceiver.ACTION_RECEIVE_MESSAGE, new MiPushMessage("m6", null, "d",
                extra("openType", "2", "pkgContent", "intent:#Intent;component=com.other/.Evil;end"), 8, false)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initWithNotificationsOffOffersTheSettingsAndTellsTheListener() {
        // With notifications turned off, init shows its own alert dialog on the activity.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // A one-element array lets the lambda store the listener's answer; null means no answer
        // yet.
        final Boolean[] heard = {null};
        GPushInterface.init(act, null, null, null, null, isAllPermit -> heard[0] = isAllPermit);
        // The listener stays silent while the dialog waits for the user.
        assertNull(heard[0]);
        // The positive button opens this app's details settings, and only after idling does the
        // listener hear false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
        assertEquals(Boolean.FALSE, heard[0]);
    }

    @Test
    public void heytapInitRegisterStopResumeClearThroughGPushInterface() {
        // Without the com.heytap.mcs package installed, init with OPPO credentials logs no reg id.
        GPushInterface.init(act, null, null, "oppo-key", "oppo-secret", null);
        assertFalse(ShadowLog.getLogsForTag("GPush-Log").toString().contains("got oppo push reg id"));
        install("com.heytap.mcs");
        // Once the package is installed through SdkTestBase, a second init registers and logs a
        // reg id equal to the device id.
        GPushInterface.init(act, null, null, "oppo-key", "oppo-secret", null);
        assertTrue(ShadowLog.getLogsForTag("GPush-Log").toString().contains("got oppo push reg id: " + GPushInterface.getDeviceID(app)));

        // A transparent-transmission message in the form GPushService takes: explicit to this
        // package, with its type, its state and the text in msg_extra.
        Intent message = new Intent("com.ralbelio.pushnotificationservice.IGPushService").setPackage(app.getPackageName())
                .putExtra("msg_type", "transparent_transmission_msg").putExtra("msg_state", "msg_received").putExtra("msg_extra", "plain");
        // While push is stopped the service posts nothing for the message; after resumePush the
        // same intent posts a notification whose text is the raw msg_extra.
        GPushInterface.stopPush(app);
        assertTrue(GPushOppoPushClientWrap.isPushStopped());
        run(message);
        assertTrue(shown().isEmpty());
        GPushInterface.resumePush(app);
        assertFalse(GPushOppoPushClientWrap.isPushStopped());
        run(message);
        assertEquals("plain", String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // clearAllNotifications removes what the service posted.
        GPushInterface.clearAllNotifications(app);
        assertTrue(shown().isEmpty());
    }

    @Test
    public void fcmMessageIsShownAndNewTokenLogged() {
        // With com.google.android.gms installed, init starts FCMMessagingService with a token
        // intent, read after idling.
        install("com.google.android.gms");
        GPushInterface.init(act, null, null, null, null, null);
        shadowOf(getMainLooper()).idle();
        Intent token = shadowOf(app).getNextStartedService();
        assertEquals(FCMMessagingService.class.getName(), token.getComponent().getClassName());
        // Running that start makes the service log the same token FCMUtil.getFCMToken returns.
        Robolectric.buildService(FCMMessagingService.class, token).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("FCMMessagingService").toString().contains("FCMToken = " + FCMUtil.getFCMToken()));

        // A MESSAGING_EVENT intent with the title and body under notification.* extras, explicit
        // to this package.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "sender").putExtra("notification.title", "T").putExtra("notification.body", "B");
        // The manifest must route this action to FCMMessagingService.
        assertEquals(FCMMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(FCMMessagingService.class, event).create().startCommand(0, 1);
        Notification n = shown().get(0);
        // Title and text are joined so that one assertion checks both: "T B".
        assertEquals("T B", n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The channel named by the notification must exist in the NotificationManager, so the
        // service created it before posting.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        // The small icon must be the app's app_icon drawable.
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
    }

    @Test
    public void localNotificationAlarmShowsTheLastCallsTextAndCancelRemovesIt() {
        // Taken before scheduling, so it gives a lower bound for the alarm's trigger time.
        long now = System.currentTimeMillis();
        // If the 30-second alarm from the first call were still pending, peekNextScheduledAlarm
        // would return it and the now + 60000 check would fail, so the second call replaces the
        // first.
        LocalNotificationManager.sendNotification(act, "first", "old", "app_icon", 30, false);
        LocalNotificationManager.sendNotification(act, "T", "M", "app_icon", 60, false);
        ShadowAlarmManager alarms = shadowOf(act.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= now + 60000);
        // fireAlarm sends the alarm's PendingIntent; idling runs whatever it posts to the main
        // looper, which shows the second call's title, text and icon.
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        assertEquals("T", title(shown().get(0)));
        assertEquals("M", String.valueOf(shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(R.drawable.app_icon, shown().get(0).getSmallIcon().getResId());
        // cancelNotification takes no context, yet it removes the posted notification.
        LocalNotificationManager.cancelNotification();
        assertTrue(shown().isEmpty());
    }
}
