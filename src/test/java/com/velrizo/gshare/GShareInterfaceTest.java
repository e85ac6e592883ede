/*
 * Robolectric tests for the share library as a game uses it: GShareInterface.getInstance on the
 * launcher activity, then doShareWithVendorSDK or doShareWithSystemPrimal with a platform type, a
 * media object and a GShareListener. Each listener and record-listener callback adds a line to
 * got, so expect checks the full ordered sequence of events. The test plays the other apps: it
 * installs their packages, reads the intents the library starts, and sends answers back through
 * GShareWXCallbackActivity, the launcher's onActivityResult or the recording service. setUp first
 * clears the singletons, the platform configs, the FileProvider cache and the GLog event list,
 * because these statics would otherwise carry over between tests.
 */
package com.velrizo.gshare;

import static com.belvatro.RunAndRun.SdkTestBase.await;
import static com.belvatro.RunAndRun.SdkTestBase.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greport.glog.GLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.listener.GShareRecordListener;
import com.velrizo.gshare.record.GRecordEngine;
import com.velrizo.gshare.record.RecordService;
import com.velrizo.gshare.share_dialog.GShareTextView;
import com.velrizo.gshare.share_media.*;
import com.velrizo.gshare.system_primal.GShareSystemPrimalEngine;
import com.velrizo.gshare.weixin.GShareWXCallbackActivity;

import org.json.JSONObject;
import com.belvatro.extendunity.ExtendUnityPlayerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The share library as a game calls GShareInterface.getInstance(context); the test plays the other apps. */
@RunWith(RobolectricTestRunner.class)
public class GShareInterfaceTest {
    /**
     * Ordered log of every callback from both listeners, such as "open WEIXIN_PLATFORM" or
     * "started"; expect compares it whole, so one extra or missing callback fails the test.
     */
    private final List<String> got = new ArrayList<>();
    private final GShareListener l = new GShareListener() {
        public void onOpen(GSharePlatformType p) { got.add("open " + p); }
        public void onCancel(GSharePlatformType p) { got.add("cancel " + p); }
        public void onComplete(GSharePlatformType p) { got.add("complete " + p); }
        public void onError(GSharePlatformType p, String m) { got.add("error " + p + " " + m); }
    };
    private final GShareRecordListener rl = new GShareRecordListener() {
        public void onStartRecordSuccess() { got.add("started"); }
        public void onStartRecordFailed(String m) { got.add("start failed " + m); }
        public void onEndRecordSuccess(String path) { got.add("ended " + path); }
        public void onEndRecordFailed(String m) { got.add("end failed " + m); }
    };
    private Application app;
    private Activity act;
    private GShareInterface share;

    @Before
    public void setUp() {
        // Robolectric keeps static fields between tests: start each one from a fresh process state.
        ReflectionHelpers.setStaticField(GShareInterface.class, "sm_shareInterface", null);
        ReflectionHelpers.setStaticField(GShareInterface.class, "m_curChannelShareInfos", null);
        ReflectionHelpers.setStaticField(GShareSystemPrimalEngine.class, "sm_systemPrimalEngine", null);
        ReflectionHelpers.setStaticField(GRecordEngine.class, "mRecordService", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        GSharePlatformConfig.setWeixin(null);
        GSharePlatformConfig.setQQ(null);
        GSharePlatformConfig.setSinaWB(null);
        GLog.events.clear();
        app = RuntimeEnvironment.getApplication();
        act = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup().get();
        share = GShareInterface.getInstance(act);
        GShareInterface.setPlatformSupportOptions(0x1f); // the picker lists outlive the singleton
    }

    private static Bitmap bmp() {
        // A small 40x20 bitmap that is not empty, enough for thumbnails and image shares.
        return Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    }

    private static GShareTextMedia text(String s) {
        GShareTextMedia m = new GShareTextMedia();
        m.setText(s);
        return m;
    }

    private static GShareWebMedia web() {
        GShareWebMedia m = new GShareWebMedia();
        m.setWebPageUrl("https://example.com/p");
        m.setTitle("t");
        m.setThumb(bmp());
        return m;
    }

    private static GShareVendorSDKImageMedia image() {
        GShareVendorSDKImageMedia m = new GShareVendorSDKImageMedia();
        m.setImage(bmp());
        return m;
    }

    /** The cells of the picker on screen, title and cancel bar included. */
    private static List<TextView> cells() {
        // Walks the latest dialog's view tree depth first and keeps each GShareTextView, so the
        // cells come back in layout order: title first, then the platform cells, then the cancel
        // bar.
        List<TextView> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v instanceof GShareTextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> labels(List<TextView> cells) {
        List<String> out = new ArrayList<>();
        for (TextView t : cells) out.add(t.getText().toString());
        return out;
    }

    private void expect(String... events) {
        assertEquals(Arrays.asList(events), got);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Idles the main looper before reading, so starts posted to it are included; returns null
        // if nothing was started.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The intent the system chooser was asked to send. */
    private Intent chosen() {
        return nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void weChatSharesEveryMediaAndItsAnswersReachTheListener() {
        install("com.tencent.mm");
        GShareInterface.setWXAppID("wx1");
        GShareVendorSDKMusicMedia music = new GShareVendorSDKMusicMedia();
        music.setMusicUrl("https://example.com/m.mp3");
        GShareVendorSDKVideoMedia video = new GShareVendorSDKVideoMedia();
        video.setVideoUrl("https://example.com/v.mp4");
        GShareBaseMedia[] media = {web(), text("hi"), image(), music, video};
        String[] kinds = {"WXWebpageObject", "WXTextObject", "WXImageObject", "WXMusicObject", "WXVideoObject"};
        // The error code sent back for each media: 0 gives complete, -2 gives cancel, and -3 gives
        // an error that carries errStr, as the expected events show.
        int[] codes = {0, -2, -3, 0, 0};
        ActivityController<GShareWXCallbackActivity> entry = null;
        for (int i = 0; i < media.length; i++) {
            // Even indexes go to WEIXIN_PLATFORM and odd ones to WEIXIN_CIRCLE_PLATFORM, and
            // wx_scene must equal i % 2: 0 for the first and 1 for the second.
            GSharePlatformType type = i % 2 == 0 ? GSharePlatformType.WEIXIN_PLATFORM : GSharePlatformType.WEIXIN_CIRCLE_PLATFORM;
            share.doShareWithVendorSDK(act, type, media[i], l);
            Intent req = nextStarted();
            assertEquals("com.tencent.mm", req.getPackage());
            assertEquals(kinds[i], req.getStringExtra("wx_mediaType"));
            assertEquals(i % 2, req.getIntExtra("wx_scene", -1));
            // WeChat answers to the library's entry activity: first launch, then as new intents.
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            resp.errStr = "denied";
            // The response carries the request's transaction back, as the app would return it.
            resp.transaction = req.getStringExtra("wx_transaction");
            Bundle b = new Bundle();
            resp.toBundle(b);
            Intent answer = new Intent(app, GShareWXCallbackActivity.class).putExtras(b);
            // setup() launches the entry activity for the first answer; later answers reach that
            // same instance through newIntent, which runs onNewIntent.
            if (entry == null) entry = Robolectric.buildActivity(GShareWXCallbackActivity.class, answer).setup();
            else entry.newIntent(answer);
        }
        expect("open WEIXIN_PLATFORM", "complete WEIXIN_PLATFORM",
                "open WEIXIN_CIRCLE_PLATFORM", "cancel WEIXIN_CIRCLE_PLATFORM",
                "open WEIXIN_PLATFORM", "error WEIXIN_PLATFORM weixin share error (-3):denied",
                "open WEIXIN_CIRCLE_PLATFORM", "complete WEIXIN_CIRCLE_PLATFORM",
                "open WEIXIN_PLATFORM", "complete WEIXIN_PLATFORM");
    }

    @Test
    public void qqQZoneAndWeiboShareAndTheAppsAnswersReachTheListener() throws Exception {
        install("com.tencent.mobileqq", "com.sina.weibo");
        GShareInterface.setQQAppID("1001");
        // The key given to the library is the one Weibo registers with (Config.WEIBO_APPKEY stays unset).
        GShareInterface.setSinaWBAppKey("wbkey");
        // Static flag cleared before the Weibo share, so registration is not treated as already
        // done.
        com.galmera.gameplus.config.Config.WB_REGISTERED = false;
        ShadowActivity sa = shadowOf(act);

        share.doShareWithVendorSDK(act, GSharePlatformType.QQ_PLATFORM, image(), l);
        ShadowActivity.IntentForResult qq = sa.getNextStartedActivityForResult();
        // An image share to QQ goes out with req_type 5 and the path of a local image file that
        // the library has written.
        assertEquals(5, qq.intent.getIntExtra("req_type", 0));
        assertTrue(new File(qq.intent.getStringExtra("imageLocalUrl")).isFile());
        // The answer comes back through the launcher's onActivityResult with the request code QQ
        // was started with; ret 0 gives complete.
        shadowOf(act).callOnActivityResult(qq.requestCode, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));

        share.doShareWithVendorSDK(act, GSharePlatformType.QZONE_PLATFORM, web(), l);
        ShadowActivity.IntentForResult qzone = sa.getNextStartedActivityForResult();
        assertEquals("https://example.com/p", qzone.intent.getStringExtra("targetUrl"));
        // RESULT_CANCELED gives cancel.
        shadowOf(act).callOnActivityResult(qzone.requestCode, Activity.RESULT_CANCELED, null);

        GShareVendorSDKVideoMedia video = new GShareVendorSDKVideoMedia();
        File clip = new File(act.getExternalFilesDir(null), "clip.mp4");
        // Creates an empty file at the path that is set on the video media.
        new FileOutputStream(clip).close();
        video.setVideoUrl(clip.getPath());
        video.setDescription("hi");
        share.doShareWithVendorSDK(act, GSharePlatformType.SINA_WB_PLATFORM, video, l);
        ShadowActivity.IntentForResult wb = sa.getNextStartedActivityForResult();
        assertEquals("wbkey", wb.intent.getStringExtra("wb_appKey"));
        assertEquals("hi", wb.intent.getStringExtra("wb_text"));
        // The video goes out through the provider the Weibo engine names.
        assertEquals("com.belvatro.RunAndRun.fileprovider", ((Uri) wb.intent.getParcelableExtra("wb_video")).getAuthority());
        // wb_errCode 9 with wb_errMsg gives an error text built from the code, a detail that is
        // unset and prints as null, and the message.
        shadowOf(act).callOnActivityResult(wb.requestCode, Activity.RESULT_OK, new Intent().putExtra("wb_errCode", 9).putExtra("wb_errMsg", "full"));
        expect("open QQ_PLATFORM", "complete QQ_PLATFORM", "open QZONE_PLATFORM", "cancel QZONE_PLATFORM",
                "open SINA_WB_PLATFORM", "error SINA_WB_PLATFORM error code is: 9 error detail is: nullerror message: full");
    }

    @Test
    public void withoutAnAppIdTheShareGoesToTheSystemShareAndAMissingAppIsAnError() {
        install("com.tencent.mm");
        // setUp sets no app id, so the vendor SDK call falls back to the system chooser, aimed at
        // the share activity named in the assertion.
        share.doShareWithVendorSDK(act, GSharePlatformType.WEIXIN_PLATFORM, image(), l);
        Intent send = chosen();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", send.getComponent().getClassName());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The translated image is saved inside the app's files folder.
        assertTrue(uri.toString(), new File(act.getExternalFilesDir(null), uri.getLastPathSegment()).isFile());
        GShareInterface.setQQAppID("1001");
        // With an app id set but no QQ package installed, the share ends in an error and nothing
        // is started.
        share.doShareWithVendorSDK(act, GSharePlatformType.QQ_PLATFORM, web(), l);
        expect("complete WEIXIN_PLATFORM", "error QQ_PLATFORM 腾讯QQ未安装。");
        // The log line names the share code it came from, not the bottom of the thread.
        assertTrue(ShadowLog.getLogsForTag("[GBase-GShare]").stream().anyMatch(x -> x.msg.endsWith("腾讯QQ未安装。") && x.msg.contains("(GShare")));
    }

    @Test
    public void pickerOffersThePlatformsTheMediaAllowsAndSharesToTheOneTapped() {
        install("com.sina.weibo");
        // With no platform named, a picker dialog lists the platforms that allow text under the
        // support options set in setUp.
        share.doShareWithVendorSDK(act, GSharePlatformType.SDK_CHOOSE_PLATFORM, text("hi"), l);
        idle();
        List<TextView> cells = cells();
        assertEquals(Arrays.asList("分享", "微信好友", "微信朋友圈", "新浪微博", "取消"), labels(cells));
        // Index 3 is the Weibo cell, since the title cell is at 0; with no Weibo key set, the
        // share goes through the chooser aimed at com.sina.weibo.
        cells.get(3).performClick();
        Intent send = chosen();
        assertEquals("com.sina.weibo", send.getPackage());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        expect("complete SINA_WB_PLATFORM");

        // Narrowing the options to two platforms leaves two cells between the title and the cancel
        // bar, so index 3 is now the cancel bar, and tapping it reports cancel as the second
        // event.
        GShareInterface.setPlatformSupportOptions(GShareInterface.WEIXIN_PLATFORM_SUPPORT_OPTION | GShareInterface.QQ_PLATFORM_SUPPORT_OPTION);
        share.doShareWithVendorSDK(act, GSharePlatformType.SDK_CHOOSE_PLATFORM, web(), l);
        idle();
        cells = cells();
        assertEquals(Arrays.asList("分享", "微信好友", "QQ好友", "取消"), labels(cells));
        cells.get(3).performClick();
        assertEquals("cancel SDK_CHOOSE_PLATFORM", got.get(1));
    }

    @Test
    public void systemShareStartsTheTargetAppsSendIntent() throws Exception {
        install("com.tencent.mobileqq", "com.tencent.mm");
        // A system share goes straight to the target app's send activity, wrapped in the chooser.
        share.doShareWithSystemPrimal(act, GSharePlatformType.QQ_PLATFORM, text("hello"), l);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", send.getComponent().getClassName());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        GShareSystemPrimalImageMedia pics = new GShareSystemPrimalImageMedia();
        pics.setDescription("two");
        // a.jpg and b.jpg are never written, yet the two paths still become an
        // ACTION_SEND_MULTIPLE with two stream Uris and the description under Kdescription.
        for (String n : new String[]{"a.jpg", "b.jpg"}) pics.addMediaPath(new File(act.getExternalFilesDir(null), n).getPath());
        share.doShareWithSystemPrimal(act, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, pics, l);
        send = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("two", send.getStringExtra("Kdescription"));

        // A text share to WEIXIN_CIRCLE_PLATFORM ends in an error and adds no other event.
        share.doShareWithSystemPrimal(act, GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, text("x"), l);
        expect("complete QQ_PLATFORM", "complete WEIXIN_CIRCLE_PLATFORM",
                "error WEIXIN_CIRCLE_PLATFORM 微信朋友圈不支持分享文字");
    }

    @Test
    public void screenRecordingStartsStopsAndSharesThroughThePicker() {
        install("com.tencent.mm");
        // Marks external storage as mounted before recording starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The system's part: the service it will bind, and the consent screen's projection token.
        RecordService service = Robolectric.setupService(RecordService.class);
        // Binding to RecordService returns this instance's binder, so the library talks to the
        // service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class), service.onBind(null));
        Binder token = new Binder();
        // A dynamic proxy answers every IMediaProjection call with false for boolean methods and
        // null for the rest; the token carries it as its local interface.
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null), IMediaProjection.class.getName());

        GShareInterface.initRecordService(act);
        // Without RECORD_AUDIO, startRecord asks for it first; granting it and passing the result
        // back leads on to the consent activity for screen capture.
        GShareInterface.startRecord(rl);
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult consent = shadowOf(act).getNextStartedActivityForResult();
        // The consent result hands over the token under the extra key the platform reads for a
        // media projection.
        shadowOf(act).callOnActivityResult(consent.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token));
        // The library then starts the service; its start intent is run by hand on the bound
        // instance.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idle();
        // Status is 1 while recording and 0 after stopping; the file sits under ScreenRecord in
        // the external files folder with an .mp4 name.
        assertEquals(1, GShareInterface.getRecordStatus());
        String path = GShareInterface.getRecordFilePath();
        assertTrue(path, path.startsWith(act.getExternalFilesDir(null) + "/ScreenRecord/") && path.endsWith(".mp4"));

        GShareInterface.stopRecordAndShare(act, l);
        idle();
        assertEquals(0, GShareInterface.getRecordStatus());
        List<TextView> cells = cells();
        assertEquals(Arrays.asList("分享", "微信好友", "QQ好友", "取消"), labels(cells));
        cells.get(1).performClick();
        assertEquals("video/*", chosen().getType());
        expect("started", "ended " + path, "complete WEIXIN_PLATFORM");
    }

    @Test
    public void recordingIgnoresOtherResultsAndReportsARefusedConsent() {
        GShareInterface.initRecordService(act);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GShareInterface.startRecord(rl);
        // The 10103 result does not belong to the recording and is ignored; the 165 cancel is
        // taken as refused consent, ending the start with a failure and status 0.
        shadowOf(act).callOnActivityResult(10103, Activity.RESULT_OK, null);
        shadowOf(act).callOnActivityResult(165, Activity.RESULT_CANCELED, null);
        expect("start failed 录屏权限请求失败，录屏结束");
        assertEquals(0, GShareInterface.getRecordStatus());
    }

    @Test
    public void shareEventsReachTheReportSdkWithOneFlowFromPanelToResult() throws Exception {
        install("com.tencent.mobileqq");
        // The custom data and the scene name set before the share travel in the first event's
        // api_params, with intent_to_share as 1.
        GShareInterface.setCustomDataValue("level", "3");
        GShareInterface.intentToShare("lobby");
        share.doShareWithSystemPrimal(act, GSharePlatformType.SDK_CHOOSE_PLATFORM, text("hi"), l);
        idle();
        List<TextView> cells = cells();
        assertEquals(Arrays.asList("分享", "微信好友", "QQ好友", "QQ空间", "新浪微博", "取消"), labels(cells));
        // Index 2 is the QQ cell; the four gshare_event entries are then the one with api_params,
        // the panel, the system share to QQ, and the result with code 0.
        cells.get(2).performClick();
        GShareInterface.clearCustomData();
        List<Map<String, Object>> ev = new ArrayList<>();
        for (Map<String, Object> e : GLog.events) if ("gshare_event".equals(e.get("event"))) ev.add(e);
        assertEquals(4, ev.size());
        JSONObject params = new JSONObject((String) ev.get(0).get("api_params"));
        assertEquals("lobby 1 3", params.get("scene_name") + " " + params.get("intent_to_share") + " " + params.get("level"));
        assertEquals("gshare_button_panel", ev.get(1).get("button_id"));
        assertEquals("gshare_page_text", ev.get(1).get("page_id"));
        assertEquals("gshare_active_share_sys", ev.get(2).get("active_id"));
        assertEquals("gshare_button_qq", ev.get(2).get("button_id"));
        assertEquals("gshare_active_result", ev.get(3).get("active_id"));
        assertEquals(0, ev.get(3).get("api_return_code"));
        // A single 32-character flow_id links the panel, share and result events; the first event
        // is not checked against it.
        String flow = (String) ev.get(1).get("flow_id");
        assertEquals(32, flow.length());
        assertEquals(flow, ev.get(2).get("flow_id"));
        assertEquals(flow, ev.get(3).get("flow_id"));
    }

    @Test
    public void channelConfigFromTheServerSetsTheAppIdsAndASignatureMismatchFallsBack() throws Exception {
        // GShareConfigServer serves the channel config at url(): a default id for platform indexes
        // 0 and 1, and one channel entry keyed by this package name with a 32-hex signature and a
        // QQ app id.
        GShareConfigServer server = new GShareConfigServer();
        try {
            server.addDefault(0, "wxDefault");
            server.addDefault(1, "qqDefault");
            server.addChannel("1", app.getPackageName(), "0123456789abcdef0123456789abcdef", 1, "qqChannel");
            // initChannelShareEnv fetches in the background; await polls until the WEIXIN_PLATFORM
            // app id is set.
            GShareInterface.initChannelShareEnv(app, server.url());
            await(() -> ((GSharePlatformConfig.GShareWeiXinPlatform) GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM)).getAppID());
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            server.stop();
        }
        // The channel entry's QQ id is applied, and QZONE_PLATFORM shares the QQ platform config.
        assertEquals("qqChannel", ((GSharePlatformConfig.GShareQQPlatform) GSharePlatformConfig.getPlatform(GSharePlatformType.QZONE_PLATFORM)).getAppID());
        assertEquals("wxDefault", ((GSharePlatformConfig.GShareWeiXinPlatform) GSharePlatformConfig.getPlatform(GSharePlatformType.WEIXIN_PLATFORM)).getAppID());
        install("com.tencent.mm");
        // Even with wxDefault set, the share falls back to the system chooser, just as it does
        // when no app id is set.
        share.doShareWithVendorSDK(act, GSharePlatformType.WEIXIN_PLATFORM, text("hi"), l);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chosen().getComponent().getClassName());
        expect("complete WEIXIN_PLATFORM");
    }
}
