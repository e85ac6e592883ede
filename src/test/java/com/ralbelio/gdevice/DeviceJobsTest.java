/*
 * Runs the device jobs the way Unity calls them: device grading and its report, permission
 * requests, the DCIM folder, app drawables and screen capture. setUp clears EquipmentPO's static
 * _instance, starts a new ReportServer and builds the activity; tearDown stops the server. grade
 * calls GDeviceInterface.init, waits up to ten seconds on a latch for its callback and then reads
 * the level, so a test can change one setting and grade again. ShadowFrame fills the image planes
 * that ImageReader hands out, which lets the screen-capture test receive frames.
 */
package com.ralbelio.gdevice;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.belvatro.RunAndRun.AndroidUtils;
import com.belvatro.drawablelib.UnityDrawableWrapper;
import com.syvibex.uwascreen.CaptureScreenService;
import com.syvibex.uwascreen.ScreenCaptureFrag;
import com.unity3d.player.UnityPlayer;
import com.belvatro.extendunity.ExtendUnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** The device jobs as Unity starts them: GDeviceInterface, AndroidUtils, UnityDrawableWrapper, ScreenCaptureFrag. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceJobsTest.ShadowFrame.class)
public class DeviceJobsTest {
    /** Plays the compositor: a frame posted to an ImageReader's surface arrives as one plane of green pixels. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowFrame extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * The real Image whose width and height size the pixel buffer.
         */
        @RealObject Image image;

        @Implementation
        protected Object nativeCreatePlanes(int planes, int format, long usage) throws Exception {
            // Four bytes per pixel, written as one int each, all with the same value.
            ByteBuffer pixels = ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4);
            while (pixels.hasRemaining()) pixels.putInt(0x00FF00FF);
            Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // A single-plane array with row stride width * 4 and pixel stride 4; the buffer is
            // rewound so reads start at its first pixel.
            Object[] out = (Object[]) Array.newInstance(plane, 1);
            out[0] = ReflectionHelpers.callConstructor(plane, from(image.getClass(), image),
                    from(int.class, image.getWidth() * 4), from(int.class, 4), from(ByteBuffer.class, pixels.rewind()));
            return out;
        }
    }

    private ReportServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the cached equipment data so each test grades from scratch instead of reusing the
        // previous test's result.
        ReflectionHelpers.setStaticField(EquipmentPO.class, "_instance", null);
        server = new ReportServer();
        activity = Robolectric.setupActivity(ExtendUnityPlayerActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String grade() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        GDeviceInterface.init(activity, done::countDown);
        // Fails when init's callback does not come within ten seconds.
        assertTrue(done.await(10, SECONDS));
        return GDeviceInterface.getDeviceLevelResult(activity);
    }

    @Test
    public void initGradesFromConfigAndReports() throws Exception {
        // The chip model is set before grading; it decides the grade and is returned as the CPU
        // name.
        ShadowBuild.setSystemOnChipModel("SM8250");
        assertEquals("high", grade());
        assertEquals("SM8250", GDeviceInterface.getCPUName());
        assertEquals(Build.MODEL, GDeviceInterface.getDeviceModel());
        String width = String.valueOf(activity.getResources().getDisplayMetrics().widthPixels);
        assertEquals(width, GDeviceInterface.getWidthPixels());
        assertEquals(width, GDeviceInterface.getWidthPixels(activity));
        assertEquals(width + "x" + GDeviceInterface.getHeightPixels(), GDeviceInterface.getResolution());

        // init sends one report, code 16000001, whose info JSON carries the cpu, project 109 and
        // the package name.
        Map<String, String> report = server.reports.poll(10, SECONDS);
        assertEquals("16000001", report.get("code"));
        JSONObject info = new JSONObject(report.get("info"));
        assertEquals("SM8250", info.getString("cpu"));
        assertEquals("109", info.getString("projectid"));
        assertEquals("com.belvatro.RunAndRun", info.getString("packagename"));

        // After preInit the level is read again with no new report arriving within a second.
        GDeviceInterface.preInit(400);
        assertEquals("high", GDeviceInterface.getDeviceLevelResult(activity));
        assertNull(server.reports.poll(1, SECONDS));
    }

    @Test
    public void settingsChangeTheGrade() throws Exception {
        // Each setting is changed before grading again: chip and GPU give medium, project 200
        // high, the EMUI property medium again, cpu priority ultra.
        GDeviceInterface.preInit(400);
        ShadowBuild.setSystemOnChipModel("SM8550");
        GDeviceInterface.setDeviceGpuInfo("Mali-G57 MC2");
        assertEquals("medium", grade());
        GDeviceInterface.setProjectID("200");
        assertEquals("high", grade());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1.0");
        assertEquals("medium", grade());
        GDeviceInterface.setGradePriority("cpu");
        assertEquals("ultra", grade());
    }

    @Test
    public void screenChangeRefreshesAndOffsetUsesTheRealRatio() throws Exception {
        GDeviceInterface.preInit(400);
        grade();
        boolean[] fired = {false};
        // The flag sits in an array because the lambda can only capture an effectively final
        // variable.
        GDeviceInterface.setScreenChangeListener(() -> fired[0] = true);
        // xxhdpi is 3 pixels per dp, so 360dp by 680dp becomes 1080 by 2040 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h680dp-xxhdpi");
        Application app = RuntimeEnvironment.getApplication();
        // The application must be UnityAppContext, whose configuration change triggers the
        // listener and the resolution refresh.
        assertTrue(app instanceof UnityAppContext);
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(fired[0]);
        assertEquals("1080x2040", GDeviceInterface.getResolution());
        // Grading again after the change is what lets the offset use the new ratio.
        grade();
        // 2040/1080 = 1.89 lies between the coefficient 1.8 and 26/12: (1.89 - 1) / (26/12 - 1) * 60 = 45.
        assertEquals(45, GDeviceInterface.getScreenSizeOffset());
    }

    @Test
    public void permissionsAreAskedOnlyWhenMissing() {
        // Missing READ_PHONE_STATE is asked with request code 22; once it is granted, the next
        // request uses code 23.
        GDeviceInterface.requestPermission(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        assertEquals(22, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GDeviceInterface.requestPermission(activity);
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(23, asked.requestCode);

        // AndroidUtils asks for WRITE_EXTERNAL_STORAGE.
        AndroidUtils.RequestPermission();
        asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
    }

    @Test
    public void dcimFolderIsMadeOrRefused() {
        UnityPlayer.messages.clear();
        // Creates DCIM/RunAndRun on external storage and sends its path to
        // AndroidUtilsObj.OnCheckDCIMFolder; with a rationale due for storage, the next call sends
        // an empty path.
        AndroidUtils.CheckDCIMFolder("RunAndRun");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/RunAndRun");
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[]{"AndroidUtilsObj", "OnCheckDCIMFolder", dir.getPath()}, UnityPlayer.messages.get(0));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AndroidUtils.CheckDCIMFolder("Other");
        assertEquals("", UnityPlayer.messages.get(1)[2]);
    }

    @Test
    public void drawablesAreTheAppIcons() {
        // GetDrawable(1) and (2) must return these fixed resource ids, and both must resolve to
        // drawables.
        assertEquals(0x7f070059, UnityDrawableWrapper.GetDrawable(1));
        assertEquals(0x7f07005a, UnityDrawableWrapper.GetDrawable(2));
        assertNotNull(activity.getDrawable(UnityDrawableWrapper.GetDrawable(1)));
        assertNotNull(activity.getDrawable(UnityDrawableWrapper.GetDrawable(2)));
    }

    @Test
    public void screenCaptureAsksThenDeliversFramesAndSavesOneJpeg() throws Exception {
        ScreenCaptureFrag frag = ScreenCaptureFrag.getInstance();
        List<Bitmap> frames = new ArrayList<>();
        frag.setScreenCaptureCallback(frames::add);
        // Adding the fragment makes it ask for capture consent with RECORD_REQUEST_CODE.
        activity.getFragmentManager().beginTransaction().add(frag, "uwa").commitNow();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScreenCaptureFrag.RECORD_REQUEST_CODE, ask.requestCode);

        // The system's consent: a projection token in the result.
        Binder token = new Binder();
        // The proxy answers asBinder with the token, any boolean method with true, any int method
        // with 0 and the rest with null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token
                        : m.getReturnType() == boolean.class ? (Object) true : m.getReturnType() == int.class ? (Object) 0 : null);
        // attachInterface makes the token hand back the proxy when looked up as IMediaProjection.
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token));
        // The consent result makes the fragment start CaptureScreenService, which the test then
        // creates and starts itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CaptureScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CaptureScreenService.class, service).create().startCommand(0, 1);

        File jpg = new File(activity.getExternalFilesDir(null), "shots/one.jpg");
        // Path must be set before frames are posted so the saved JPEG goes there.
        frag.SetImagePath(jpg.getPath());
        ImageReader reader = ReflectionHelpers.getField(frag, "imageReader");
        // Two frames are posted, yet only one reaches the callback, and both the bitmap and the
        // saved JPEG are 405 pixels high.
        for (int i = 0; i < 2; i++) {
            Canvas canvas = reader.getSurface().lockCanvas(null);
            reader.getSurface().unlockCanvasAndPost(canvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, frames.size());
        assertEquals(405, frames.get(0).getHeight());
        assertEquals(405, BitmapFactory.decodeFile(jpg.getPath()).getHeight());
    }
}
