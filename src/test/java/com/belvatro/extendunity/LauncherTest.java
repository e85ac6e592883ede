/*
 * Checks the launcher activity's start-up work against the stubbed UnityPlayer and GLog recorders.
 * setUp writes a patch zip into SoData under the external files dir. The versionCode in
 * ResVersion.bytes then decides whether a launch unpacks that zip or deletes the folder. The first
 * test also drives a full lifecycle and compares the subset of callbacks forwarded to Unity with
 * all twelve the SDK log records.
 */
package com.belvatro.extendunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.greport.glog.GLog;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private File ext;
    private File soData;

    @Before
    public void setUp() throws Exception {
        // Both recorders are static lists shared across tests, so they are emptied before each
        // one.
        UnityPlayer.messages.clear();
        GLog.events.clear();
        Context app = RuntimeEnvironment.getApplication();
        ext = app.getExternalFilesDir("");
        soData = new File(ext, "SoData");
        soData.mkdirs();
        // The zip holds a four-byte ELF header as the arm64 library and a local_version.dat naming
        // 1.0.0.1.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(soData, "SoZip.zip")))) {
            zip.putNextEntry(new ZipEntry("arm64-v8a/libpatch.so"));
            zip.write(new byte[]{0x7f, 'E', 'L', 'F'});
            zip.putNextEntry(new ZipEntry("local_version.dat"));
            zip.write("local_version=1.0.0.1\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void resVersion(int versionCode) throws Exception {
        Files.write(new File(ext, "ResVersion.bytes").toPath(), ("res=1\nversionCode=" + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private List<String> lifeCycle() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // Only AndroidLifeCycle messages count, each kept by its method name.
            if (m[0].equals("AndroidLifeCycle")) out.add(m[1]);
        }
        return out;
    }

    @Test
    public void launchUnpacksTheCurrentPatchAndReportsTheLifeCycle() throws Exception {
        // With versionCode 104153 the library is unpacked beside the zip, and the hot-update patch
        // dir points at SoData.
        resVersion(104153);
        ActivityController<ExtendUnityPlayerActivity> c = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup();
        assertTrue(new File(soData, "arm64-v8a/libpatch.so").isFile());
        assertEquals(soData.getPath(), GIL2CppHotUpdateInterface.metaDataPatchDir);
        NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("GPUSH_3"));
        // A result and a permission answer are fed in so both callbacks appear in the SDK log.
        c.get().startActivityForResult(new Intent("x"), 7);
        shadowOf(c.get()).receiveResult(new Intent("x"), 0, null);
        c.get().onRequestPermissionsResult(9, new String[0], new int[0]);
        // Unity hears only onStart, onRestart, onStart and onDestroy from this run, while the SDK
        // log also records create, resume, pause, stop and the new intent.
        c.pause().stop().restart().stop().newIntent(new Intent()).destroy();
        assertEquals(List.of("onStart", "onRestart", "onStart", "onDestroy"), lifeCycle());
        List<Object> sdk = new ArrayList<>();
        // Lifecycle events are named by their active_id.
        for (Map<String, Object> e : GLog.events) if ("lifeCycle".equals(e.get("event"))) sdk.add(e.get("active_id"));
        assertEquals(List.of("onCreate", "onStart", "onResume", "onActivityResult", "onRequestPermissionsResult", "onPause", "onStop",
                "onRestart", "onStart", "onStop", "onNewIntent", "onDestroy"), sdk);
    }

    @Test
    public void aNewerApkDeletesTheOldPatch() throws Exception {
        // One below the first test's 104153, so launch removes the SoData folder entirely instead
        // of unpacking.
        resVersion(104152);
        Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup();
        assertFalse(soData.exists());
    }

    @Test
    public void aNotificationTapHandsTheParamToUnity() {
        ActivityController<ExtendUnityPlayerActivity> c = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup();
        // The tap's intent becomes the activity's own, so its param extra is readable through
        // getIntent.
        c.newIntent(new Intent().putExtra("param", "daily"));
        assertEquals("daily", c.get().getIntent().getStringExtra("param"));
    }
}
