/*
 * Drives the account-deletion dialog and the bind-phone and change-phone dialogs through their
 * views, against DeletionAndPhoneRoutes state on the test server. The tests check the order of
 * pages, the effects on the server and the codes passed to the callbacks. Each test starts with
 * fresh routes and a destroyed LoginController. The deletion tests put the login straight into
 * LoginData, while the phone test logs in through WeChat's entry activity.
 */
package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.belvatro.RunAndRun.wxapi.WXEntryActivity;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.ui.BindPhoneDialog;
import com.galmera.gameplus.login.ui.ChangeBindPhoneDialog;
import com.galmera.gameplus.login.ui.ShowBindedPhoneDialog;
import com.galmera.gameplus.server.DeletionAndPhoneRoutes;
import com.galmera.gameplus.server.SdkServer;
import com.galmera.gameplus.server.ThirdLoginRoutes;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.IGHomeApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Account deletion (GamePlus.deleteAcct) and a third-party account's bound phone (GHome.changeThirdBindPhone), no login window run. */
public class DeleteAccountAndBindPhoneTest extends SdkTestBase {
    private DeletionAndPhoneRoutes.State routes;
    /**
     * Last code given to the deleteAcct callback; held atomically because the callback and the
     * test's await can run on different threads.
     */
    private final AtomicReference<Integer> result = new AtomicReference<>();

    @Before
    public void fresh() {
        routes = DeletionAndPhoneRoutes.of(server);
        LoginController.destroyInstance();
    }

    /** After init: the backend's session logged in as a new user, and the login the client keeps. */
    private SdkServer.User loggedIn(String phone, int third) throws Exception {
        init();
        SdkServer.User u = server.addUser(phone, "pw");
        server.login(Config.TOKEN, u);
        LoginInfoModel m = new LoginInfoModel();
        m.setUserid(u.userid);
        m.setIsSndaidThird(third);
        LoginData.setLoginInfo(activity, m);
        return u;
    }

    /**
     * Waits for a view id that exists only on the expected page; that is how the tests know the
     * dialog has moved on.
     */
    private static void page(Dialog d, int id) throws Exception {
        await(() -> d.findViewById(id) != null);
    }

    private static void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Dialog startDeletion() throws Exception {
        // Cleared before each run, so await(result::get) sees only this run's code and not one
        // left by an earlier dialog.
        result.set(null);
        GamePlus.deleteAcct(activity, (code, msg, data) -> result.set(code));
        return shown(DeleteAccountDialog.class);
    }

    /** Condition and agreement pages, each passed only once its box is ticked, to the real-name page. */
    private void agree(Dialog d) throws Exception {
        // The next button is disabled until the condition box is ticked.
        assertFalse(d.findViewById(R.id.tv_check).isEnabled());
        ((CheckBox) d.findViewById(R.id.cb_dele_agreement)).setChecked(true);
        tap(d, R.id.tv_check);
        page(d, R.id.iv_back);
        assertEquals(activity.getString(R.string.gl_dele_acct_agreement), ((TextView) d.findViewById(R.id.tv_delete_tiptitle)).getText().toString());
        TextView tip = d.findViewById(R.id.tv_delete_tip1);
        ClickableSpan[] link = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals(1, link.length);
        // The page's only link opens AgreementDialog, whose WebView must load the deletion
        // protocol from the test server's base URL.
        link[0].onClick(tip);
        Dialog agreement = shown(AgreementDialog.class);
        assertEquals(server.base() + "/protocol/deletion.html", shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
        tap(agreement, R.id.tv_close);
        ((CheckBox) d.findViewById(R.id.cb_dele_agreement)).setChecked(true);
        tap(d, R.id.tv_check);
        page(d, R.id.et_fill_real_name);
    }

    @Test
    public void deletionWalksItsPagesThenClearsTheLogin() throws Exception {
        SdkServer.User u = loggedIn("13800000001", 0);
        DeletionAndPhoneRoutes.Account a = routes.account(u);
        // Seeded real-name data: the name "李四" with the right ID gives the mismatch toast, and
        // "张三" then passes.
        a.realName = "张三";
        a.idCard = "11010119900101123X";
        Dialog d = startDeletion();
        agree(d);
        type(d, R.id.et_fill_real_name, "李四");
        type(d, R.id.et_fill_id, a.idCard);
        tap(d, R.id.tv_next_step);
        toast("姓名或身份证号与账号实名信息不一致");
        // Only the name is retyped; the ID field keeps what was typed before.
        type(d, R.id.et_fill_real_name, "张三");
        tap(d, R.id.tv_next_step);
        page(d, R.id.et_sms_code);

        type(d, R.id.et_input_phone, u.phone);
        tap(d, R.id.tv_get_sms_code);
        // Returns the code once the server has recorded an SMS for that phone.
        String code = await(() -> server.smsCodes.get(u.phone));
        // A wrong code gives the "验证码错误" toast and the dialog stays on the SMS page.
        type(d, R.id.et_sms_code, "x");
        tap(d, R.id.tv_next_step);
        toast("验证码错误");
        type(d, R.id.et_sms_code, code);
        tap(d, R.id.tv_next_step);
        page(d, R.id.tv_confirm_dele);
        assertTrue(((TextView) d.findViewById(R.id.tv_delete_tip1)).getText().toString().contains("15天的冷静期"));

        tap(d, R.id.tv_confirm_dele);
        page(d, R.id.tv_comp);
        assertTrue(((TextView) d.findViewById(R.id.tv_delete_tip_comp)).getText().toString().contains("15天冷静期"));
        // Confirming registers the deletion on the server, but the client keeps the login until
        // the completion page is tapped.
        assertTrue(a.deletionRegistered > 0);
        assertEquals(u.userid, LoginData.getLoginInfo(activity).getUserid());
        tap(d, R.id.tv_comp);
        assertEquals(0, (int) await(result::get));
        // After completion, the callback gets 0 and LoginData's userid is "".
        assertEquals("", LoginData.getLoginInfo(activity).getUserid());
        assertFalse(d.isShowing());
    }

    @Test
    public void closingOrATimedOutStepEndsTheDeletionWithMinusOne() throws Exception {
        SdkServer.User u = loggedIn("13800000001", 0);
        routes.account(u).realName = "张三";
        Dialog d = startDeletion();
        tap(d, R.id.iv_close);
        Dialog confirm = shown(CommonDialog.class);
        assertEquals(activity.getString(R.string.gl_dele_acct_close_confirm), ((TextView) confirm.findViewById(R.id.tv_describe2)).getText().toString());
        // Cancelling the close prompt ends the deletion with -1.
        tap(confirm, R.id.tv_cancel);
        assertEquals(-1, (int) await(result::get));
        assertFalse(d.isShowing());

        // With a negative flowMillis, the real-name step answers with the timeout dialog that the
        // asserts below expect.
        routes.flowMillis = -1;
        d = startDeletion();
        agree(d);
        type(d, R.id.et_fill_real_name, "张三");
        type(d, R.id.et_fill_id, "1");
        tap(d, R.id.tv_next_step);
        Dialog timeout = shown(CommonDialog.class);
        assertEquals("操作超时，请重试！", ((TextView) timeout.findViewById(R.id.tv_describe2)).getText().toString());
        tap(timeout, R.id.tv_cancel);
        assertEquals(-1, (int) await(result::get));
        assertFalse(d.isShowing());
        // A timed-out deletion leaves the client's login in place.
        assertEquals(u.userid, LoginData.getLoginInfo(activity).getUserid());
    }

    /** A real WeChat login from Unity's Login(): the player taps 微信, the test plays WeChat's answer at the app's entry activity. */
    private SdkServer.User weChatLogin() throws Exception {
        // WeChat is installed so the login page offers it; the request intent started on tapping
        // 微信 carries wx_state, which the answer copies back, while the code comes from
        // ThirdLoginRoutes.grant for the openid.
        install("com.tencent.mm");
        loginPage("official");
        tap("微信");
        Intent req = shadowOf(activity.getApplication()).getNextStartedActivity();
        String code = ThirdLoginRoutes.grant(server, Config.WEIXIN_OPENID, "wx-openid-2", null);
        deliver(WXEntryActivity.class, new Intent().putExtra("wx_type", 1).putExtra("wx_code", code).putExtra("wx_state", req.getStringExtra("wx_state")));
        // OnLogin must report 0 before the user is looked up by its WeChat openid.
        assertEquals(0, unity("OnLogin").getInt("code"));
        return ThirdLoginRoutes.user(server, Config.WEIXIN_OPENID, "wx-openid-2");
    }

    @Test
    public void aThirdPartyAccountBindsThenChangesItsPhone() throws Exception {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        IGHomeApi.Callback cb = (code, msg, data) -> codes.add(code);
        GHome g = GHome.getInstance();
        g.changeThirdBindPhone(activity, "key", cb);
        // Before any login the call reports -10869607; remove both waits for that code and
        // consumes it, so the list ends empty.
        await(() -> codes.remove((Integer) (-10869607)));

        SdkServer.User u = weChatLogin();
        g.changeThirdBindPhone(activity, "key", cb);
        Dialog bind = showing(BindPhoneDialog.class);
        type(bind, R.id.et_input_phone, "13700000004");
        type(bind, R.id.et_sms_code, server.sendSms("13700000004"));
        tap(bind, R.id.tv_bind);
        await(() -> codes.remove((Integer) 0));
        assertEquals("13700000004", routes.account(u).boundPhone);

        g.changeThirdBindPhone(activity, "key", cb);
        Dialog show = shown(ShowBindedPhoneDialog.class);
        // The bound phone is shown masked in the middle: 13700000004 as 137****0004.
        assertEquals("137****0004", ((TextView) show.findViewById(R.id.tv_binded_phone)).getText().toString());
        tap(show, R.id.tv_rebind_phone);
        // Rebinding asks for confirmation before ChangeBindPhoneDialog opens.
        tap(shown(CommonDialog.class), R.id.tv_confirm);
        Dialog change = shown(ChangeBindPhoneDialog.class);
        type(change, R.id.et_input_phone, "13900000003");
        tap(change, R.id.tv_get_sms_code);
        String code = await(() -> server.smsCodes.get("13900000003"));
        type(change, R.id.et_sms_code, "x");
        tap(change, R.id.tv_bind);
        // A wrong SMS code reports 4 and leaves the change dialog open for another try.
        await(() -> codes.remove((Integer) 4));
        assertTrue(change.isShowing());
        type(change, R.id.et_sms_code, code);
        tap(change, R.id.tv_bind);
        await(() -> codes.remove((Integer) 0));
        assertEquals("13900000003", routes.account(u).boundPhone);
        // After the change, the new number is also stored on the device under "gl_bindphone".
        assertEquals("13900000003", SharedPreferencesUtil.getSharedPreferencesValue(activity, "gl_bindphone", ""));

        g.changeThirdBindPhone(activity, "key", cb);
        tap(shown(ShowBindedPhoneDialog.class), R.id.iv_close);
        // Closing the dialog that shows the bound phone reports 5.
        await(() -> codes.remove((Integer) 5));
        // Every code delivered was matched by one of the removes above.
        assertTrue(codes.isEmpty());
    }
}
