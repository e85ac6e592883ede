/*
 * Plays each outside login app against the SDK's mode select page. A test taps a choice, checks
 * the request the SDK starts, and answers as the app would: through an exported entry activity, an
 * activity result on the launcher, a WebView JavaScript bridge or a content provider. Cancels and
 * bad answers must leave the page open with no OnLogin, checked by stillOnModeSelect. A code
 * granted by ThirdLoginRoutes must end in loggedInAs. Order within a test matters: every tap
 * reuses the page loginPage opened, and installs made part-way change what the next tap does.
 */
package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.belvatro.RunAndRun.dyapi.DYEntryActivity;
import com.belvatro.RunAndRun.wxapi.WXEntryActivity;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.thirdLogin.WeGameLogin;
import com.galmera.gameplus.server.ThirdLoginRoutes;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Third-party logins from Unity's Login() and a tap on the mode select page; the test plays each outside app. */
public class ThirdLoginTest extends SdkTestBase {
    /** OnLogin 0 with the backend's new account of that company id and openid, reported as a register; the page is gone. */
    private void loggedInAs(String company, String openid) throws Exception {
        // Takes the next OnLogin message off Unity's list; on failure the whole message is printed
        // to show why the code was not 0.
        JSONObject r = unity("OnLogin");
        assertEquals(r.toString(), 0, r.getInt("code"));
        // The expected userid is the backend's account for that company id and openid, so a login
        // under any other account fails here.
        String userid = ThirdLoginRoutes.user(server, company, openid).userid;
        assertEquals(userid, r.getJSONObject("data").getString("userid"));
        assertTrue(!login.isShowing());
        // The register event arrives asynchronously, so it is awaited, with the list read under
        // the Tracking class lock.
        await(() -> {
            synchronized (Tracking.class) {
                return Tracking.events.stream().anyMatch(e -> e[0].equals("register") && e[1].equals(userid));
            }
        });
        // Idles once more so work the login posted runs before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Nothing ends the login: no OnLogin and no backend login; the mode select page still shows. */
    private void stillOnModeSelect() {
        shadowOf(Looper.getMainLooper()).idle();
        // Only messages already queued after one idle are checked; an OnLogin sent later would not
        // be seen here.
        assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m[1].equals("OnLogin")));
        assertTrue(login.isShowing());
    }

    @Test
    public void weChat() throws Exception {
        loginPage("official");
        tap("微信");
        assertEquals("请先安装或者打开微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        tap("微信");
        Intent req = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getPackage());
        // The request targets WeChat's package with the userinfo scope; its state extra is kept
        // for the final answer.
        assertEquals("snsapi_userinfo", req.getStringExtra("wx_scope"));
        Intent cancel = new Intent().putExtra("wx_type", 1).putExtra("wx_errCode", -2);
        deliver(WXEntryActivity.class, cancel);
        stillOnModeSelect();
        tap("微信");
        // A code the backend never granted is refused with a toast, and the page stays.
        deliver(WXEntryActivity.class, new Intent().putExtra("wx_type", 1).putExtra("wx_code", "never-issued"));
        await(() -> "票据无效".equals(ShadowToast.getTextOfLatestToast()));
        stillOnModeSelect();

        tap("微信");
        String code = ThirdLoginRoutes.grant(server, Config.WEIXIN_OPENID, "wx-openid-1", null);
        // The valid answer echoes the first request's state and a code the backend granted for
        // wx-openid-1.
        deliver(WXEntryActivity.class, new Intent().putExtra("wx_type", 1).putExtra("wx_code", code).putExtra("wx_state", req.getStringExtra("wx_state")));
        loggedInAs(Config.WEIXIN_OPENID, "wx-openid-1");
    }

    /** An app started for a result (the answer comes back through the launcher): not installed, a cancel, then its request. */
    private Intent forResult(String choice, String pkg, int request) {
        tap(choice);
        // Before install the tap starts nothing for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        stillOnModeSelect();
        install(pkg);
        tap(choice);
        // After install the request carries the app's package and the given request code; a cancel
        // sent back through the launcher must leave the page.
        ShadowActivity.IntentForResult cancel = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(pkg, cancel.intent.getPackage());
        assertEquals(request, cancel.requestCode);
        shadowOf(activity).receiveResult(cancel.intent, Activity.RESULT_CANCELED, null);
        stillOnModeSelect();
        tap(choice);
        // The third tap's request is returned for the caller to answer with success.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void qq() throws Exception {
        loginPage("official");
        Intent req = forResult("QQ", "com.tencent.mobileqq", 10100);
        String token = ThirdLoginRoutes.grant(server, "301", "qq-openid-1", null);
        // QQ's answer is one JSON string in the response extra holding the openid, the granted
        // token and an expiry.
        String response = new JSONObject().put("openid", "qq-openid-1").put("access_token", token).put("expires_in", "7776000").toString();
        shadowOf(activity).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("response", response));
        loggedInAs("301", "qq-openid-1");
    }

    @Test
    public void weibo() throws Exception {
        loginPage("official");
        Intent req = forResult("微博", "com.sina.weibo", 0x5701);
        String token = ThirdLoginRoutes.grant(server, "302", "wb-uid-1", null);
        // Weibo's answer comes instead as separate extras: token, uid and expiry.
        shadowOf(activity).receiveResult(req, Activity.RESULT_OK,
                new Intent().putExtra("access_token", token).putExtra("uid", "wb-uid-1").putExtra("expires_in", "86400"));
        loggedInAs("302", "wb-uid-1");
    }

    @Test
    public void weGamePage() throws Exception {
        loginPage("daoyu", "wegame");
        tap("WeGame登录");
        WebView web = shown(WeGameLogin.class).findViewById(R.id.wv_wegame_login);
        // The WebView loads the backend's WeGame page with the client id, app id and
        // is_wegame_app_installed=0.
        assertEquals(server.base() + ThirdLoginRoutes.WEGAME_PAGE + "?client_id=wgclient0001&appid=wg0001&is_wegame_app_installed=0",
                shadowOf(web).getLastLoadedUrl());
        ((WeGameLogin) shadowOf(web).getJavascriptInterface("wegamelogin")).closeWindow();
        // Closing through the bridge ends the page without any login.
        stillOnModeSelect();

        // The page is opened again, this time from the choice labelled WeGame.
        tap("WeGame");
        web = shown(WeGameLogin.class).findViewById(R.id.wv_wegame_login);
        // The page's script: the player's account and a verifier to the page's authorize, the token to the bridge.
        String answer = new String(new URL(server.base() + "/wegame/authorize?client_id=wgclient0001&code_verify=v1&account=wg-player")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        ((WeGameLogin) shadowOf(web).getJavascriptInterface("wegamelogin"))
                .weGameLoginCallback(new JSONObject(answer).getJSONObject("data").getString("token"), "v1");
        loggedInAs("303", "wg-player");
    }

    /** The DaoYu app's provider: its version, and the requests the SDK files with it. */
    public static class DaoYuApp extends ContentProvider {
        /**
         * Static so the test can read the values after whichever provider instance handled the
         * insert.
         */
        static ContentValues req;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"daoyu_version_code"});
            // Every query answers a single row with version 600.
            c.addRow(new Object[]{600});
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { req = values; return uri; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The reply carries the code and open id, with client id and app id copied from the request
     * the SDK started.
     */
    private Intent daoyuReply(int code, String openId, Intent req) {
        return new Intent().putExtra("_dy_opensdk_resp_code", code).putExtra("_dy_opensdk_resp_open_id", openId)
                .putExtra("_dy_opensdk_resp_client_id", req.getStringExtra("_dy_opensdk_req_client_id"))
                .putExtra("_dy_opensdk_resp_app_id", req.getStringExtra("_dy_opensdk_req_app_id"));
    }

    @Test
    public void daoyu() throws Exception {
        loginPage("daoyu", "wegame");
        tap("叨鱼登录");
        Intent missing = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The intent started while the app is missing goes to the entry activity; the answers are
        // a toast and a VIEW intent for the download link.
        deliver(DYEntryActivity.class, missing);
        assertEquals("尚未安装叨鱼APP", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example", download.getDataString());
        stillOnModeSelect();

        install("com.sdo.sdaccountkey");
        // The provider is registered under the app's authority so the SDK can read the version and
        // file its request.
        Robolectric.setupContentProvider(DaoYuApp.class, "com.sdo.sdaccountkey.openapi.provider");
        tap("叨鱼登录");
        Intent req = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.sdo.sdaccountkey.ACTION.GET_DAOYU_OPENID", req.getAction());
        // The request id in the started intent must match the one filed through the provider.
        assertEquals(req.getStringExtra("_opensdk_req_id"), DaoYuApp.req.getAsString("open_api_req_id"));
        // A reply with code -2 and no open id leaves the page open.
        deliver(DYEntryActivity.class, daoyuReply(-2, "", req));
        stillOnModeSelect();

        tap("叨鱼登录");
        req = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Code 0 with a granted open id ends the login as the daoyu account dy-openid-1.
        deliver(DYEntryActivity.class, daoyuReply(0, ThirdLoginRoutes.grant(server, "daoyu", "dy-openid-1", null), req));
        loggedInAs("daoyu", "dy-openid-1");
    }
}
