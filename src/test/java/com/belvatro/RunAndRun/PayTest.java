/*
 * Exercises Unity's Pay and PayRepair calls under Robolectric against the server from SdkTestBase.
 * A Pay call either answers OnPay at once (no login, a login the backend does not hold, a guest)
 * or starts PayActivity. opened builds that activity from the started intent and fetches the URL
 * its WebView was told to load, with the same headers, over HTTP. It keeps the page text in html
 * and extracts the order JSON from its script, and cashier then reports the load as finished
 * through the "gameplus" bridge, as the page would. Tests then act on the bridges and read the
 * OnPay result; pay, web and html carry the current pay page between these helpers.
 */
package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drarevio.api.GskWebApi;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.pay.PayActivity;
import com.galmera.gameplus.server.SdkServer;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velrizo.sdk.common.GHomeWXPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Unity's Pay and PayRepair: the token check, the pre-check window, the web cashier (the test plays the page), WeChat pay, the order status. */
public class PayTest extends SdkTestBase {
    private SdkServer.User user;
    private PayActivity pay;
    private WebView web;
    /**
     * Kept so tests can extract other script values from the page, such as the WeChat parameters.
     */
    private String html;


    /** The pay page opened and loaded as the page tells the SDK; its order id. */
    private String cashier() throws Exception {
        String order = opened();
        page().rechargeLoadFinish(order);
        return new JSONObject(order).getString("orderId");
    }

    /** The pay page opened: its page fetched as the WebView asked for it; its order. */
    private String opened() throws Exception {
        // Polls until Pay has started an activity from the main activity, then builds PayActivity
        // with that intent.
        Intent i = await(() -> shadowOf(activity).getNextStartedActivity());
        pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
        // The WebView is taken as the first child of the content view.
        web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView sw = shadowOf(web);
        assertTrue(sw.getLastLoadedUrl().startsWith(server.base() + "/v1/pay/entrance?cipher="));
        HttpURLConnection c = (HttpURLConnection) new URL(sw.getLastLoadedUrl()).openConnection();
        // Replaying the WebView's extra headers makes the server see this fetch as it would see
        // the WebView's own request.
        sw.getLastAdditionalHttpHeaders().forEach(c::setRequestProperty);
        html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The order object is taken from a single line of the page's script.
        Matcher m = Pattern.compile("var order = (\\{.*\\});").matcher(html);
        assertTrue(m.find());
        return m.group(1);
    }

    private PayActivity page() {
        // PayActivity itself is registered as the "gameplus" JavaScript interface, so its methods
        // are the ones the page calls.
        return (PayActivity) shadowOf(web).getJavascriptInterface("gameplus");
    }

    @Test
    public void payNeedsALoginTheBackendStillHolds() throws Exception {
        init();
        // Without a login, Pay answers -10869607; with a userid the backend does not hold, it
        // answers -1 and starts no pay page.
        GHomeU3DWrapper.Pay("G1", "2", "p6", "x");
        assertEquals(-10869607, unity("OnPay").getInt("code"));
        LoginData.setLoginInfo(activity, GsonUtil.fromJson("{userid:\"100001\"}", LoginInfoModel.class));
        GHomeU3DWrapper.Pay("G1", "2", "p6", "x");
        assertEquals(-1, unity("OnPay").getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCashiersOrderStatusDecidesAndCancelIsCancel() throws Exception {
        init();
        user = logIn("{userid:ID}");
        GHomeU3DWrapper.Pay("G1", "2", "p6", "x");
        String id = cashier();
        // The entrance request carries the game's order id; the id returned by cashier is the
        // server's own order id.
        assertEquals("G1", server.last("/v1/pay/entrance").get("orderid"));
        // Marking the order paid makes closeWindow(0) answer code 0 with both ids; unpaid, the
        // same close answers -10869604, and closeWindow(-1) answers -10869609.
        server.orders.get(id).paid = true;
        page().closeWindow(0, id);
        JSONObject paid = unity("OnPay");
        assertEquals(0, paid.getInt("code"));
        assertEquals(id, paid.getJSONObject("data").getString("S_orderid"));
        assertEquals("G1", paid.getJSONObject("data").getString("orderid"));
        assertTrue(pay.isFinishing());
        // The payment event for the server's order id is recorded asynchronously, so the test
        // polls for it.
        await(() -> Tracking.events.stream().anyMatch(e -> e[0].equals("payment") && e[1].equals(id)));

        GHomeU3DWrapper.Pay("G2", "2", "p6", "x");
        page().closeWindow(0, cashier());
        assertEquals(-10869604, unity("OnPay").getInt("code"));
        GHomeU3DWrapper.Pay("G3", "2", "p6", "x");
        page().closeWindow(-1, cashier());
        assertEquals(-10869609, unity("OnPay").getInt("code"));
    }

    @Test
    public void theBackKeyAsksBeforeLeavingThePage() throws Exception {
        init();
        user = logIn("{userid:ID}");
        GHomeU3DWrapper.Pay("G1", "2", "p6", "x");
        opened();
        // A page still loading after three seconds is waited for.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown consumes Back and asks first: cancel keeps the page, while confirm answers
        // -10869604 and finishes the activity.
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog ask = showing(CommonDialog.class);
        assertEquals("是否结束支付返回游戏？", ((TextView) ask.findViewById(R.id.tv_describe1)).getText().toString());
        click(ask, R.id.tv_cancel);
        assertFalse(pay.isFinishing());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(showing(CommonDialog.class), R.id.tv_confirm);
        assertEquals(-10869604, unity("OnPay").getInt("code"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideThePayPageAndThePagesBackRunsOnTheUiThread() throws Exception {
        init();
        user = logIn("{userid:ID}");
        GHomeU3DWrapper.Pay("G1", "2", "p6", "x");
        cashier();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A URL on the server's own base is loaded in the WebView (it becomes the last loaded
        // URL), while another site opens through an ACTION_VIEW intent and leaves the WebView's
        // URL unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, server.base() + "/v1/pay/help"));
        assertEquals(server.base() + "/v1/pay/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        Intent out = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://elsewhere.example/page", out.getDataString());
        assertEquals(server.base() + "/v1/pay/help", shadowOf(web).getLastLoadedUrl());

        // The page's script calls the bridge on the bridge's own thread.
        shadowOf(web).setCanGoBack(true);
        // goBack runs on a separate thread; no call has reached the WebView when that thread ends,
        // so the bridge posts it to the UI thread, where await lets it run.
        Thread script = new Thread(page()::goBack);
        script.start();
        script.join();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        await(() -> shadowOf(web).getGoBackInvocations() == 1);
    }

    @Test
    public void thePreCheckWindowAsksAGuestToBindAndForTheRealNameWhenTheLoginSaidSo() throws Exception {
        init();
        user = logIn("{guestId:ID}");
        GHomeU3DWrapper.Pay("G1", "2", "p6", "x");
        // A guest login gets a bind prompt instead of the cashier; cancelling answers -10869609
        // and starts nothing.
        Dialog bind = showing(CommonDialog.class);
        assertEquals("由于您还未绑定主号，故无法进行支付。", ((TextView) bind.findViewById(R.id.tv_describe1)).getText().toString());
        click(bind, R.id.tv_cancel);
        assertEquals(-10869609, unity("OnPay").getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // realInfo_status_pay '1' shows the LoginDialog's real-name page first; cancelling it
        // still goes on to the cashier.
        user = logIn("{userid:ID,realInfo_status_pay:'1'}");
        GHomeU3DWrapper.Pay("G2", "2", "p6", "x");
        click(showing(LoginDialog.class), R.id.tv_cancel_real_name);
        cashier();
    }

    @Test
    public void weChatPayAnswersThePageThroughItsEntryAndTheOrderStatusDecides() throws Exception {
        init();
        user = logIn("{userid:ID}");
        GHomeU3DWrapper.Pay("G1", "2", "p6", "x");
        String id = cashier();
        Matcher m = Pattern.compile("var wx = (\\{.*\\});").matcher(html);
        assertTrue(m.find());
        GskWebApi gsk = (GskWebApi) shadowOf(web).getJavascriptInterface("gsk");
        // Without WeChat installed, wxPay answers the page with onWxPayResult(-1) through a
        // javascript: URL; once the package is installed, it starts an intent to that package
        // carrying "wx" plus the order id as the prepay id.
        gsk.wxPay(m.group(1));
        assertEquals("javascript:onWxPayResult(-1)", await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:") ? shadowOf(web).getLastLoadedUrl() : null));
        install("com.tencent.mm");
        gsk.wxPay(m.group(1));
        Intent toWx = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWx.getPackage());
        assertEquals("wx" + id, toWx.getStringExtra("wx_pay_prepayId"));

        // An empty PayResp bundle is sent to the app's WXPayEntryActivity, which resolves to
        // GHomeWXPayActivity; that activity finishes at once and passes onWxPayResult(0) to the
        // page.
        PayResp resp = new PayResp();
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent answer = new Intent().setClassName(activity, "com.belvatro.RunAndRun.wxapi.WXPayEntryActivity").putExtras(b);
        assertEquals(GHomeWXPayActivity.class.getName(), activity.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        assertTrue(Robolectric.buildActivity(GHomeWXPayActivity.class, answer).setup().get().isFinishing());
        await(() -> "javascript:onWxPayResult(0)".equals(shadowOf(web).getLastLoadedUrl()));
        // Even after that WeChat result, the order is still unpaid on the server, so closing
        // answers -10869604.
        page().closeWindow(0, id);
        assertEquals(-10869604, unity("OnPay").getInt("code"));
    }

    @Test
    public void payRepairCarriesTheModeAsTheOrdersTypeAndAnswersOnPay() throws Exception {
        init();
        user = logIn("{userid:ID}");
        GHomeU3DWrapper.PayRepair("G9", "2", "p30");
        String id = cashier();
        // The PayRepair mode "2" reaches the server as ordertype, and OnPay answers with the game
        // order id G9.
        assertEquals("2", server.last("/v1/pay/entrance").get("ordertype"));
        server.orders.get(id).paid = true;
        page().closeWindow(0, id);
        JSONObject paid = unity("OnPay");
        assertEquals(0, paid.getInt("code"));
        assertEquals("G9", paid.getJSONObject("data").getString("orderid"));
    }
}
