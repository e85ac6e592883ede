/*
 * Drives the SDK's QR scan end to end under Robolectric. A test calls scanQRCode and answers the
 * camera prompt when one is asked. It then builds the scanner activity from the intent the SDK
 * started and feeds its camera a drawn frame holding the code text. Each callback answer is
 * flattened into a string map and queued in results, which result() drains oldest first. The
 * scanner controller is kept in scan so confirmShown and the @After hook can end it, and the
 * backend's QrRoutes code objects are read and changed to check and steer per-code state.
 */
package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.qrcode.QRCodeLoginConfirmDialog;
import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.galmera.gameplus.server.QrRoutes;
import com.galmera.gameplus.server.SdkServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velrizo.sdk.GHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** GHome.scanQRCode as a game calls it: token check, camera permission, the scanner decoding a camera frame, the backend's codes. */
public class QRCodeScanTest extends SdkTestBase {
    /**
     * Answers queue here in arrival order; the copy-on-write list lets the callback add while
     * result() polls and removes the head.
     */
    private final List<Map<String, String>> results = new CopyOnWriteArrayList<>();
    private SdkServer.User user;
    /**
     * Stays null until scanner() runs, so tests that never reach the scanner skip the teardown.
     */
    private ActivityController<QRCodeScanActivity> scan;

    @After
    public void endScanner() {
        // The isDestroyed guard matters because confirmShown already ends the scanner; without it
        // the lifecycle would be driven a second time.
        if (scan != null && !scan.get().isDestroyed()) scan.pause().stop().destroy();
    }

    private void scanQRCode(String extend) {
        GHome.getInstance().scanQRCode(activity, extend, (code, msg, data) -> {
            // The data map is copied so code and msg can be added; code becomes its decimal
            // string, e.g. -10869637 becomes "-10869637", which is how tests compare it.
            Map<String, String> m = new HashMap<>(data);
            m.put("code", "" + code);
            m.put("msg", msg);
            results.add(m);
        });
    }

    private Map<String, String> result() throws Exception {
        // Polls with the base's await, which idles the main looper between tries and fails after
        // 20 seconds; removing the head means each call consumes exactly one answer.
        return await(() -> results.isEmpty() ? null : results.remove(0));
    }


    /** The scanner the SDK starts, its surface made, the camera showing a frame (640x480 NV21) that holds text as a QR code. */
    private void scanner(String text) throws Exception {
        activity.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The SDK starts the scanner itself, so the test waits for that intent and builds the
        // activity from it, keeping the SDK's extras.
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(QRCodeScanActivity.class.getName(), next.getComponent().getClassName());
        scan = Robolectric.buildActivity(QRCodeScanActivity.class, next).setup();
        SurfaceView view = scan.get().findViewById(R.id.scanner_view);
        // Robolectric makes no real surface, so the surface callback is called directly with the
        // view's holder before any frame is delivered.
        scan.get().surfaceCreated(view.getHolder());
        show(text);
    }

    /**
     * The camera's next frame holds text as a QR code. About one code in 200 lays out in a pattern the reader misses;
     * such a code is drawn at the next error-correction level, which lays it out anew.
     */
    private void show(String text) throws Exception {
        // An NV21 frame is width*height luma bytes followed by half as many chroma bytes:
        // 640*480*3/2 = 460800.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (ErrorCorrectionLevel level : new ErrorCorrectionLevel[]{ErrorCorrectionLevel.L, ErrorCorrectionLevel.M}) {
            // Level L is tried first; the loop breaks once zxing's own reader decodes the frame,
            // and if M also fails the M frame is still sent.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480, Map.of(EncodeHintType.ERROR_CORRECTION, level));
            // All bytes start at 128, which leaves the chroma plane neutral; the luma plane is
            // overwritten on the next line.
            Arrays.fill(frame, (byte) 128);
            // Luma is row-major, so pixel i sits at x = i % 640, y = i / 640 (i = 641 is (1, 1));
            // dark modules get 16, light ones 235.
            for (int i = 0; i < 640 * 480; i++) frame[i] = (byte) (m.get(i % 640, i / 640) ? 16 : 235);
            try {
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame, 640, 480, 0, 0, 640, 480, false))));
                break;
            } catch (ReaderException missed) {
            }
        }
        // The camera the scanner opened is read from the manager's private field, so its shadow
        // can push the frame into the registered preview callback.
        Field f = com.google.zxing.camera.CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        shadowOf((Camera) f.get(com.google.zxing.camera.CameraManager.get())).invokePreviewCallback(frame);
    }

    /** The login confirm shown on the game's activity; the scanner finished, and ended as the system ends it. */
    private Dialog confirmShown() throws Exception {
        Dialog confirm = shown(QRCodeLoginConfirmDialog.class);
        // The scanner must already be finishing when the dialog shows; ending it here plays the
        // system destroying a finished activity.
        assertTrue(scan.get().isFinishing());
        endScanner();
        return confirm;
    }

    private void allow(boolean granted) throws Exception {
        // The SDK must have asked for the camera with request code 157, which is echoed back in
        // the result below.
        assertEquals(157, await(() -> shadowOf(activity).getLastRequestedPermission()).requestCode);
        // Takes one entry off the started-activity queue, so checks after the answer see only what
        // the answer itself starts.
        shadowOf(activity).getNextStartedActivity();
        // The grant lands in the shadow application before the result arrives, so a permission
        // check made while handling it agrees with the result.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(157, new String[]{Manifest.permission.CAMERA},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void aLoginCodeIsConfirmedOrClosedOnTheBackend() throws Exception {
        init();
        user = logIn("{userid:ID,autokey:AK}");
        QrRoutes.Code code = QrRoutes.login(server, "网页版登录");
        scanQRCode("");
        allow(true);
        scanner(code.text);
        Dialog confirm = confirmShown();
        assertEquals("网页版登录", ((TextView) confirm.findViewById(R.id.tv_tip_game_name)).getText().toString());
        ImageView logo = confirm.findViewById(R.id.iv_logo);
        // The logo loads asynchronously, so the test waits until a bitmap is set and then checks
        // its 48-pixel width.
        assertEquals(48, (int) await(() -> logo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() : null));
        click(confirm, R.id.login_confirm);
        Map<String, String> r = result();
        // Confirm answers -10869637 with respcode 0, and the backend code is then confirmed and
        // bound to the logged-in user.
        assertEquals("-10869637", r.get("code"));
        assertEquals("0", r.get("respcode"));
        assertEquals("confirmed", code.state);
        assertEquals(user, code.user);

        QrRoutes.Code other = QrRoutes.login(server, "网页版登录");
        scanQRCode("");
        // Permission was granted in the first round, so no prompt comes before the scanner.
        scanner(other.text);
        click(confirmShown(), R.id.login_close);
        assertEquals("-10869640", result().get("code"));
        // The cancel may reach the backend after the callback, so its state is awaited rather than
        // asserted at once.
        await(() -> "cancelled".equals(other.state));
    }

    @Test
    public void aPayCodeHandsTheBackendsOrderToTheGame() throws Exception {
        init();
        user = logIn("{userid:ID,autokey:AK}");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrRoutes.Code code = QrRoutes.pay(server, server.addOrder("GO100", user, "p6", "钻石", "6"), "2", "order-ext");
        scanQRCode("角色=1&服=2");
        scanner(code.text);
        Map<String, String> r = result();
        // A pay code needs no confirm dialog: the callback carries the backend order's id, area
        // and product, and qrdata echoes the code key and the code's own extension.
        assertEquals("-10869638", r.get("code"));
        assertEquals("GO100", r.get("orderid"));
        assertEquals("2", r.get("areaid"));
        assertEquals("p6", r.get("productid"));
        JSONObject qr = new JSONObject(r.get("qrdata"));
        assertEquals(code.key, qr.getString("GHOME_CODE_KEY"));
        assertEquals("order-ext", qr.getString("GHOME_EXTEND"));
        assertEquals("confirmed", code.state);
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void notLoggedInRefusedOrForeignCodesEndWithTheirAnswers() throws Exception {
        init();
        scanQRCode("");
        Map<String, String> r = result();
        assertEquals("-10869607", r.get("code"));
        assertEquals("请先登录！", r.get("msg"));
        user = logIn("{userid:ID,autokey:AK}");
        // The token stays but the backend session loses its user; the SDK answers with the account
        // message and starts no scanner.
        server.sessions.get(Config.TOKEN).user = null;
        scanQRCode("");
        assertEquals("当前账号可能已在其他设备登录，请重新登录后再次尝试", result().get("msg"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        server.login(Config.TOKEN, user);
        scanQRCode("");
        // A denied prompt ends in a settings toast and no scanner.
        allow(false);
        assertEquals("请在设置-应用中开启相机权限，以正常使用扫一扫等功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanQRCode("");
        scanner("https://example.com/");
        assertEquals("-10869639", result().get("code"));
    }

    @Test
    public void theScannerDecodesAgainAfterACodeItRejects() throws Exception {
        init();
        user = logIn("{userid:ID,autokey:AK}");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrRoutes.Code code = QrRoutes.pay(server, server.addOrder("GO100", user, "p6", "钻石", "6"), "2", "");
        scanQRCode("");
        // Renaming codeKey= to key= leaves a URL the SDK rejects with -10869639, while the scanner
        // stays open for another frame.
        scanner(code.text.replace("codeKey=", "key="));
        assertEquals("-10869639", result().get("code"));
        code.state = "cancelled";
        // The main looper advances a second before each new frame, so anything the scanner posted
        // with a delay after the last answer has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(code.text);
        // A cancelled backend code answers respcode 23; setting it back to new then gives the pay
        // answer for the same frame.
        assertEquals("23", result().get("respcode"));
        code.state = "new";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(code.text);
        assertEquals("-10869638", result().get("code"));
    }
}
