/*
 * Calls the Unity-facing upgrade entry points of GApkUpdateU3dWrap against an UpgradeServer that
 * offers two package versions. setUp empties the server's packages, events and byte ranges, resets
 * state that Robolectric and FileProvider carry across tests, empties the storage directory and
 * points every url back at the server, so each test starts with CUR installed and NEW offered.
 * Results arrive as messages to the Unity object GO: unity reads the last payload for a method,
 * and awaitUnity polls until one exists. The download tests go check, StartUpdate, MD5 check, then
 * install intent, with assertSettingsThenInstall covering the unknown-sources permission step.
 */
package com.ralbelio.gameplus.upgrade;

import static android.os.Looper.getMainLooper;
import static com.belvatro.RunAndRun.SdkTestBase.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belvatro.extendunity.ExtendUnityPlayerActivity;
import com.ralbelio.gameplus.upgrade.server.UpgradeServer;
import com.unity3d.player.UnityPlayer;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The upgrade jobs as Unity starts them on GApkUpdateU3dWrap, against the stand-in upgrade servers. */
@RunWith(RobolectricTestRunner.class)
public class GApkUpdateU3dWrapTest {
    /**
     * CUR is the version reported as installed and NEW the one the server offers; GO is the Unity
     * object every callback is sent to.
     */
    private static final String CUR = "0.104153", NEW = "0.104154", GO = "UpgradeObj";
    /**
     * The body of the NEW package; setUp refills it from a fixed seed, so its bytes and MD5 are
     * the same in every test.
     */
    private static final byte[] APK = new byte[300000];
    /** One server for the run: EventSubmit keeps the first submit url it sees. */
    private static UpgradeServer server;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // Created once and kept static, so every test reaches the same server.
        if (server == null)
            server = new UpgradeServer();
        new Random(1).nextBytes(APK);
        server.packages.clear();
        // NEW gets a clone, so tests that change the served bytes (packages.get(NEW)[0]++) leave
        // APK intact for the comparisons.
        server.packages.put(CUR, new byte[]{1});
        server.packages.put(NEW, APK.clone());
        server.fromTo.clear();
        server.events.clear();
        server.ranges.clear();
        // Matches SetGameId("1") below; v1CheckSyncAndAsync sets "2" to get the refused code 3.
        server.gameId = "1";
        server.openVersion = NEW;
        server.force = false;
        // No delay by default; the stop-and-resume test sets 100 so StopUpdate lands mid-download.
        server.pauseMs = 0;
        act = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup().get();
        // Robolectric keeps this grant from test to test
        shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(false);
        // FileProvider keeps the first files root it saw; Robolectric gives each test another one
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        UnityPlayer.messages.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted and given StatFs figures; v2CheckSyncAndAsyncFallsBackToTheNextUrl
        // shows that with storage removed InitUpgrade returns -7.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        // listFiles gives null when the directory does not exist yet, hence the empty array.
        File[] old = new File(CommonUtility.getStoreageDir(act)).listFiles();
        for (File f : old == null ? new File[0] : old)
            f.delete();
        // Every url is set again because the entry points keep them in static state that earlier
        // tests may have changed.
        UpgradeUtility.m_updateQueryUrl = server.url("/update/query");
        GApkUpdateU3dWrap.SetDataSubmitUrl(server.url("/submit"));
        GApkUpdateU3dWrap.SetGameId("1");
        GApkUpdateU3dWrap.SetChannelId("1");
        GApkUpdateU3dWrap.InitUpdateConfig("{}");
        GApkUpdateU3dWrap.SetVerCtrlUrl(server.url("/verctrl"));
        GApkUpdateU3dWrap.SetForegroundNotificationIcon(null);
    }

    /** The payload of the last message sent to Unity with this method, or null. */
    private static JSONObject unity(String method) {
        // The loop keeps overwriting, so the last matching message wins; the lock is held because
        // messages may arrive from other threads.
        String payload = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages)
                if (m[0].equals(GO) && m[1].equals(method))
                    payload = m[2];
        }
        try {
            return payload == null ? null : new JSONObject(payload);
        } catch (JSONException e) {
            // A payload that is not JSON fails the test with the payload as its message.
            throw new AssertionError(payload);
        }
    }

    private static JSONObject awaitUnity(String method) throws Exception {
        await(() -> unity(method) != null);
        return unity(method);
    }

    private static AlertDialog awaitDialog(String text) throws Exception {
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Title and message are joined so the text may appear in either; + "" forces string
            // concatenation of the two CharSequence values.
            return d != null && d.isShowing() && (shadowOf(d).getTitle() + "" + shadowOf(d).getMessage()).contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void checkForUpdate() throws Exception {
        GApkUpdateU3dWrap.CheckForUpdates(GO, 3000, "default");
        // Messages are cleared afterwards so later awaits cannot see this check's
        // OnUpgradeInfoResult.
        assertEquals(1, awaitUnity("OnUpgradeInfoResult").getInt("code"));
        UnityPlayer.messages.clear();
    }

    private File apkFile(String name) {
        return new File(CommonUtility.getStoreageDir(act), name);
    }

    private void assertInstallStarted() {
        // getNextStartedActivity consumes the intent; a second call would return the next one or
        // null.
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK uri has to come from the app's own FileProvider authority.
        assertEquals("com.belvatro.RunAndRun.update.fileprovider", install.getData().getAuthority());
    }

    /** No permission to install unknown apps yet: the settings screen opens first; once it is given, its result installs. */
    private void assertSettingsThenInstall() {
        ShadowActivity.IntentForResult settings = shadowOf(act).getNextStartedActivityForResult();
        // Without the permission the next start-for-result must be the unknown-sources settings;
        // granting it and delivering RESULT_OK has to lead on to the install intent.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(act).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertInstallStarted();
    }

    @Test
    public void checkNetworkStatusTellsTheNetworkKind() {
        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        // Robolectric's default network gives 3, an LTE network type 2, wifi 1 and no active
        // network 0; both spellings of the method are called alternately and must agree.
        assertEquals(3, GApkUpdateU3dWrap.checkNetworkStatus());
        shadowOf(act.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(2, GApkUpdateU3dWrap.CheckNetWorkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, GApkUpdateU3dWrap.checkNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, GApkUpdateU3dWrap.CheckNetWorkStatus());
    }

    @Test
    public void v1CheckSyncAndAsync() throws Exception {
        // {open version, forced, game id the server knows, code}: no update, optional, forced, refused
        String[][] cases = {{CUR, "0", "1", "0"}, {NEW, "0", "1", "2"}, {NEW, "1", "1", "1"}, {NEW, "0", "2", "3"}};
        for (String[] c : cases) {
            server.openVersion = c[0];
            server.force = c[1].equals("1");
            server.gameId = c[2];
            // For each case the synchronous return and the asynchronous callback must give the
            // same code.
            assertEquals(Integer.parseInt(c[3]), GApkUpdateU3dWrap.InitUpgrade());
            UnityPlayer.messages.clear();
            GApkUpdateU3dWrap.InitUpgradeAsync(GO);
            assertEquals(Integer.parseInt(c[3]), awaitUnity("OnUpgradeInfoResult").getInt("code"));
        }
    }

    @Test
    public void v2CheckSyncAndAsyncFallsBackToTheNextUrl() throws Exception {
        server.openVersion = CUR;
        assertEquals(0, GApkUpdateU3dWrap.InitUpgrade("default"));
        GApkUpdateU3dWrap.InitUpgradeAsync(GO, 3000, "default");
        assertEquals(0, awaitUnity("OnUpgradeInfoResult").getInt("code"));
        // SetVerCtrlUrl's url is tried first, then the configured ones in order; the dead ones are passed over
        GApkUpdateU3dWrap.SetVerCtrlUrl(server.url("/gone"));
        GApkUpdateU3dWrap.InitUpdateConfig("{\"ver_ctrl_urls\":{\"https_ver_ctrl\":\"" + server.url("/gone2")
                + "\",\"http_ver_ctrl\":\"" + server.url("/verctrl") + "\"}}");
        server.openVersion = NEW;
        assertEquals(1, GApkUpdateU3dWrap.InitUpgrade("default"));
        // fromTo maps CUR to 0.104160, so the check reports that version in msg instead of NEW.
        server.fromTo.put(CUR, "0.104160");
        server.packages.put("0.104160", APK);
        UnityPlayer.messages.clear();
        GApkUpdateU3dWrap.CheckForUpdates(GO, 3000, "default");
        JSONObject r = awaitUnity("OnUpgradeInfoResult");
        assertEquals(1, r.getInt("code"));
        assertEquals("0.104160", r.getString("msg"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-7, GApkUpdateU3dWrap.InitUpgrade("default"));
    }

    @Test
    public void startUpdateDownloadsStopsResumesChecksMd5AndInstalls() throws Exception {
        checkForUpdate();
        // The v2 file name has an underscore before the version; the v1 test writes the name
        // without one.
        File apk = apkFile("RunAndRun_" + NEW + ".apk");
        server.pauseMs = 100;
        GApkUpdateU3dWrap.StartUpdate(GO);
        // Waits until bytes are on disk and OnDownloadStart has arrived, so StopUpdate stops a
        // download that is under way.
        await(() -> apk.length() > 0 && unity("OnDownloadStart") != null);
        GApkUpdateU3dWrap.StopUpdate();
        // Stopping reports an unsuccessful finish but keeps the partial file, shorter than the
        // package.
        assertFalse(awaitUnity("OnDownloadFinish").getBoolean("success"));
        long part = apk.length();
        assertTrue(part < APK.length);
        // Stopping also submits event 12020006 to the server.
        await(() -> server.eventCodes().contains("12020006"));
        server.pauseMs = 0;
        UnityPlayer.messages.clear();
        GApkUpdateU3dWrap.StartUpdate(GO);
        assertTrue(awaitUnity("OnMD5CheckFinish").getBoolean("success"));
        assertTrue(unity("OnDownloadFinish").getBoolean("success"));
        // The resumed request asks only for the rest: with part = 40000 bytes kept, the last Range
        // header is bytes=40000-.
        assertEquals("bytes=" + part + "-", server.ranges.get(server.ranges.size() - 1));
        // Whole file after resuming must equal APK byte for byte.
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertSettingsThenInstall();
    }

    @Test
    public void v1StartUpdateResumesThePartialFileAndInstallsOnceAllowed() throws Exception {
        GApkUpdateU3dWrap.InitUpgradeAsync(GO);
        assertEquals(2, awaitUnity("OnUpgradeInfoResult").getInt("code"));
        // A 1000-byte prefix is written first, so the v1 download's first request must carry
        // bytes=1000-.
        Files.write(apkFile("RunAndRun" + NEW + ".apk").toPath(), Arrays.copyOf(APK, 1000));
        GApkUpdateU3dWrap.startUpdate(GO);
        assertTrue(awaitUnity("OnMD5CheckFinish").getBoolean("success"));
        assertEquals("bytes=1000-", server.ranges.get(0));
        assertSettingsThenInstall();
    }

    @Test
    public void wrongMd5GivesTheErrorCallbackAndDropsTheFile() throws Exception {
        checkForUpdate();
        // Changing one served byte makes the MD5 check fail: the file is deleted, event 12990401
        // is submitted and no install starts.
        server.packages.get(NEW)[0]++;
        GApkUpdateU3dWrap.StartUpdate(GO);
        assertFalse(awaitUnity("OnMD5CheckFinish").getBoolean("success"));
        assertFalse(apkFile("RunAndRun_" + NEW + ".apk").exists());
        await(() -> server.eventCodes().contains("12990401"));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void updateWithUIDialogsLeadToInstall() throws Exception {
        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network the first dialog says the network is unavailable; back on mobile
        // data, a size threshold of 0 brings the mobile-network warning.
        shadowOf(cm).setActiveNetworkInfo(null);
        GApkUpdateU3dWrap.UpdateWithUI("default", 0);
        awaitDialog("网络不可用");
        // mobile data and a package of at least 0 MB: the size warning
        shadowOf(cm).setActiveNetworkInfo(mobile);
        GApkUpdateU3dWrap.UpdateWithUI("default", 0);
        AlertDialog warning = awaitDialog("移动网络");
        // The served package is corrupted before confirming, so the download shows its progress
        // dialog and then the verification error.
        server.packages.get(NEW)[0]++;
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog error = awaitDialog("文件验证出错");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && "正在更新，请稍等".equals(shadowOf(d).getTitle())));
        // The byte is restored and wifi set before confirming the error, so the retry leads to the
        // new-version dialog and then to the settings screen.
        server.packages.get(NEW)[0]--;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install request comes from another thread, so the test waits for it before
        // asserting.
        await(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        assertSettingsThenInstall();
    }

    @Test
    public void deskServiceShowsTheDownloadInNotifications() throws Exception {
        checkForUpdate();
        // The icon is set before the service is created; its foreground notification must carry
        // the download title.
        GApkUpdateU3dWrap.SetForegroundNotificationIcon("app_icon");
        ServiceController<GBaseDeskService> service = Robolectric.buildService(GBaseDeskService.class).create();
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("下载资源中", running.extras.getString(Notification.EXTRA_TITLE));
        // Binding to GBaseDeskService now yields this service's own binder, so StartUpdate reaches
        // the service the test controls.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(act, GBaseDeskService.class), service.get().onBind(null));
        // The permission is granted up front, so the install intent starts directly instead of via
        // settings.
        shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(true);
        GApkUpdateU3dWrap.StartUpdate(GO);
        shadowOf(getMainLooper()).idle();
        // StartUpdate only asks for the service to start; the test delivers that intent itself
        // through startCommand.
        Intent start = shadowOf(act).getNextStartedService();
        assertEquals(GBaseDeskService.class.getName(), start.getComponent().getClassName());
        service.withIntent(start).startCommand(0, 1);
        assertTrue(awaitUnity("OnMD5CheckFinish").getBoolean("success"));
        // The completion notification is posted with id m_notifID + 1, and the service must have
        // left the foreground.
        Notification done = shadowOf(act.getSystemService(NotificationManager.class)).getNotification(GBaseDeskService.m_notifID + 1);
        assertEquals("资源下载完成", done.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertInstallStarted();
    }

    @Test
    public void upgradeEventsReachTheSubmitServer() throws Exception {
        // Game id 77 is set after setUp, so the submitted info must carry 77 with channel 1 and
        // versions CUR to NEW.
        GApkUpdateU3dWrap.SetGameId("77");
        checkForUpdate();
        await(() -> server.eventCodes().containsAll(Arrays.asList("12010001", "12020002", "12020004")));
        JSONObject info = null;
        // Events are filled by the server's thread, hence the lock; the last 12020004 event wins.
        synchronized (server.events) {
            for (String[] e : server.events)
                if (e[0].equals("12020004"))
                    info = new JSONObject(e[1]);
        }
        assertEquals("77", info.getString("projectid"));
        assertEquals("1", info.getString("channelid"));
        assertEquals(CUR, info.getString("apkcversion"));
        assertEquals(NEW, info.getString("apktversion"));
    }
}
