/*
 * Drives the SDK's login dialog under Robolectric against the server from SdkTestBase, and checks
 * both what the server recorded and what reaches Unity's callbacks. Each test starts a Unity-side
 * Login, BindAccount or switchAccount call. It then waits with page for the LoginController
 * singleton to reach a numbered state, and taps and types into the shown LoginDialog. The tap,
 * type and text helpers all act on the field d, so d must be set by open or by showing before they
 * are used. Results are read through ok, which fails unless the callback's code is 0 and returns
 * its data object.
 */
package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.InputGraphicVerCodeDialog;
import com.galmera.gameplus.dialog.QuickValidateDialog;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.QuickLoginData;
import com.galmera.gameplus.server.DeletionAndPhoneRoutes;
import com.galmera.gameplus.server.LoginRoutes;
import com.galmera.gameplus.server.SdkServer;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The login window's jobs from Unity's calls (GHomeU3DWrapper) and GHome, against SdkServer's login routes. */
public class LoginTest extends SdkTestBase {
    /**
     * The dialog that every tap, type and text helper acts on; open sets it, and tests that open a
     * dialog some other way (BindAccount, switchAccount) must reassign it with showing before
     * using the helpers.
     */
    private LoginDialog d;
    private LoginRoutes l;

    @Before
    public void freshController() {
        // Dropping the controller singleton before each test makes page read a state set during
        // this test, not one left over from an earlier test.
        LoginController.destroyInstance();
        // Gives each test the server-side login tables (guests, risk, challenges, per-account
        // flags and sub-accounts) to set up or inspect.
        l = LoginRoutes.of(server);
    }

    @Test
    public void smsLoginWithTheSentCode() throws Exception {
        SdkServer.User u = server.addUser("13800000001", "pw0001");
        init();
        toSmsPage();
        // An empty phone number and a seven-digit one must each only raise a toast; the null check
        // on smssend proves neither request reached the server.
        tap(R.id.tv_get_sms_code);
        assertEquals("请输入手机号", toast());
        type(R.id.et_input_phone, "1380000");
        tap(R.id.tv_get_sms_code);
        assertEquals("请输入正确的手机号", toast());
        assertNull(server.last("/v1/basic/smssend"));
        type(R.id.et_input_phone, "13800000001");
        tap(R.id.tv_get_sms_code);
        // Polls until the server has recorded the code it sent to this number.
        String code = await(() -> server.smsCodes.get("13800000001"));
        // Prefixing "0" yields a wrong code; the dialog must stay open so the correct code can be
        // retried on the same page.
        type(R.id.et_sms_code, "0" + code);
        tap(R.id.tv_login);
        assertEquals("验证码错误，请重新输入", toast());
        assertTrue(d.isShowing());
        type(R.id.et_sms_code, code);
        tap(R.id.tv_login);
        JSONObject data = ok("OnLogin");
        assertEquals(u.userid, data.getString("userid"));
        assertEquals("13800000001", data.getString("phone"));
        // An existing user reports isNewUser "0" and isGuest as the string "false", and the
        // returned ticket must map to that very User object on the server.
        assertEquals("0", data.getString("isNewUser"));
        assertEquals("false", data.getString("isGuest"));
        assertSame(u, server.tickets.get(data.getString("ticket")));
        assertFalse(d.isShowing());
    }

    @Test
    public void aForgottenPasswordIsResetByCode() throws Exception {
        SdkServer.User u = server.addUser("13800000002", "old001");
        init();
        toSmsPage();
        tap(R.id.tv_switch_mode);
        page(102);
        type(R.id.et_input_phone, "13800000002");
        type(R.id.et_input_psd, "bad001");
        tap(R.id.tv_login);
        assertEquals("账号或密码错误", toast());
        // After a wrong password, forget-password reaches page 117 and requests the reset code
        // without the phone being typed again; the code for the phone typed on page 102 is the one
        // awaited.
        tap(R.id.tv_forget_password);
        page(117);
        tap(R.id.tv_reset_psd_get_sms_code);
        type(R.id.et_reset_psd_sms_code, await(() -> server.smsCodes.get("13800000002")));
        type(R.id.et_reset_psd_input_psd, "new001");
        tap(R.id.tv_reset_psd_enter_game);
        assertEquals(u.userid, ok("OnLogin").getString("userid"));
        // Finishing the reset both logs the user in and replaces the password stored on the
        // server.
        assertEquals("new001", u.password);
    }

    @Test
    public void aNewAccountSetsItsPasswordFirst() throws Exception {
        // A phone the server does not know logs in by SMS and lands on page 104, where a password
        // must be set before the login completes.
        init();
        smsLogin("13800000003");
        page(104);
        assertEquals("13800000003", text(R.id.tv_reset_psd_phone));
        type(R.id.et_reset_psd_input_psd, "abc");
        tap(R.id.tv_reset_psd_enter_game);
        // "abc" has three characters and is refused; "abc123" has six and passes, matching the 6
        // to 16 rule in the toast.
        assertEquals("密码须为6-16位", toast());
        type(R.id.et_reset_psd_input_psd, "abc123");
        tap(R.id.tv_reset_psd_enter_game);
        JSONObject data = ok("OnLogin");
        assertEquals("1", data.getString("isNewUser"));
        // The SMS login created this account on the server, and the password chosen on page 104 is
        // stored on it.
        assertEquals("abc123", server.users.get("13800000003").password);
    }

    @Test
    public void guestLoginAfterThePrompt() throws Exception {
        init();
        JSONObject data = guestLogin();
        assertEquals("true", data.getString("isGuest"));
        // The guest's userid must be registered among the route's guests.
        assertTrue(l.guests.containsKey(data.getString("userid")));
    }

    @Test
    public void quickLoginListsTheStoredAccounts() throws Exception {
        // All three users exist on the server, but only a and b go into the quick-login store; the
        // third logs in later by password.
        SdkServer.User a = server.addUser("13800000011", "pw0011"), b = server.addUser("13800000012", "pw0012");
        server.addUser("13800000013", "pw0013");
        init();
        // stored also writes each account as the current login, so the null written next clears
        // that and leaves only the quick-login list, which makes Login open page 112.
        QuickLoginData.setQuickLogin(activity, stored(b)); // two accounts of earlier runs, logged out
        QuickLoginData.setQuickLogin(activity, stored(a));
        LoginData.setLoginInfo(activity, null);
        open(112);
        ListView list = d.findViewById(R.id.lv_quick_login_account);
        assertEquals(2, list.getCount());
        // Deleting row 1 through its adapter view removes it from the stored list; the account
        // that later logs in is a, so the deleted row was b.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, QuickLoginData.getQuickLogin(activity).getQuickArray().size());
        // The first enter-game tap only raises the agreements CommonDialog; after confirming, the
        // second tap logs in through loginauto with a's autokey.
        tap(R.id.tv_quick_login_enter_game);
        click(showing(CommonDialog.class), R.id.tv_confirm); // consents to the agreements first
        tap(R.id.tv_quick_login_enter_game);
        assertEquals(a.userid, ok("OnLogin").getString("userid"));
        assertEquals(a.autokey, server.last("/v1/account/loginauto").get("autokey"));

        // After logout the quick page opens again; other-account login goes to page 100, where the
        // agreement box must be checked before the first login mode is taken.
        GHomeU3DWrapper.LoginOut();
        ok("OnLoginOut");
        open(112);
        tap(R.id.tv_other_account_login);
        page(100);
        ((CheckBox) d.findViewById(R.id.cb_login_agreement)).setChecked(true);
        tap(R.id.ll_login_mode_first);
        page(101);
        tap(R.id.tv_switch_mode);
        type(R.id.et_input_phone, "13800000013");
        type(R.id.et_input_psd, "pw0013");
        tap(R.id.tv_login);
        assertEquals("13800000013", ok("OnLogin").getString("phone"));
    }

    @Test
    public void autoLoginLogoutCloseAndSwitchAccount() throws Exception {
        SdkServer.User u = server.addUser("13800000021", "pw0021");
        init();
        // With a stored login, Login completes through loginauto without any dialog interaction.
        stored(u);
        GHomeU3DWrapper.Login();
        assertEquals(u.userid, ok("OnLogin").getString("userid"));
        assertEquals(u.autokey, server.last("/v1/account/loginauto").get("autokey"));

        GHomeU3DWrapper.LoginOut();
        ok("OnLoginOut");
        // Logout leaves the stored autokey as an empty string, so the next Login cannot log in
        // automatically.
        assertEquals("", LoginData.getLoginInfo(activity).getAutokey());
        // A raised agreement version makes Login show AgreementOperationDialog first; refusing it
        // reports ERROR_AGREEMENT_FAILED and creates no LoginDialog.
        server.agreementVersion = 2;
        GHomeU3DWrapper.Login();
        click(shown(AgreementOperationDialog.class), R.id.tv_refuse);
        assertEquals(Constants.ERROR_AGREEMENT_FAILED, unity("OnLogin").getInt("code"));
        assertNull(last(LoginDialog.class));
        toSmsPage();
        // Back from page 101 returns to page 100; closing there and cancelling the CommonDialog
        // reports code -100 to OnLogin and dismisses the dialog.
        d.onBackPressed();
        page(100);
        tap(R.id.iv_close);
        click(showing(CommonDialog.class), R.id.tv_cancel);
        JSONObject closed = unity("OnLogin");
        assertEquals(-100, closed.getInt("code"));
        assertFalse(d.isShowing());

        stored(u);
        // The callback sets the code on another path, and the AtomicReference lets await poll for
        // it.
        AtomicReference<Integer> switched = new AtomicReference<>();
        GHome.getInstance().switchAccount(activity, (code, msg, data) -> switched.set(code));
        d = showing(LoginDialog.class);
        page(100);
        // switchAccount clears the stored autokey even though a login was stored, and opens page
        // 100 instead of logging in.
        assertEquals("", LoginData.getLoginInfo(activity).getAutokey());
        tap(R.id.iv_close);
        click(showing(CommonDialog.class), R.id.tv_cancel);
        assertEquals(-100, (int) await(switched::get));
    }

    @Test
    public void postLoginScreensTheBackendsFlagsCallFor() throws Exception {
        SdkServer.User u = server.addUser("13800000031", "pw0031"), v = server.addUser("13800000032", "pw0032");
        // u carries every post-login flag, a sub-account and an activation code; v is used later
        // with only the real-name and bind-phone flags.
        LoginRoutes.Acct a = l.acct(u), b = l.acct(v);
        l.addSub(u, "小号一");
        a.askRealName = a.askBindPhone = a.canSkipBind = true;
        a.activationCode = "ACT-31";
        init();
        stored(u);
        open(103);
        ListView subs = d.findViewById(R.id.lv_small_account);
        // Yields null until the adapter is set, so await keeps polling until the list is loaded,
        // then expects three rows.
        assertEquals(3, (int) await(() -> subs.getAdapter() == null ? null : subs.getCount()));
        // Entering the game sends extendAccLogin; the pages that follow go by u's flags: 105 for
        // real name, 106 for activation and 115 for binding, with the phone prefilled.
        tap(R.id.tv_enter_game);
        page(105);
        assertEquals("13800000031", server.last("/v1/account/extendAccLogin").get("phone"));
        type(R.id.et_fill_real_name, "张三");
        // A four-character ID number is refused with a toast; the 18-character one is accepted.
        type(R.id.et_fill_id, "1234");
        tap(R.id.tv_confirm_real_name);
        assertEquals("请填写正确的姓名和身份证号", toast());
        type(R.id.et_fill_id, "11010119900307123X");
        tap(R.id.tv_confirm_real_name);
        page(106);
        type(R.id.et_activate_code, "ACT-31");
        tap(R.id.tv_activate);
        page(115);
        assertEquals("13800000031", text(R.id.et_input_phone));
        tap(R.id.tv_get_sms_code);
        type(R.id.et_sms_code, await(() -> server.smsCodes.get("13800000031")));
        tap(R.id.tv_bind);
        assertEquals(u.userid, ok("OnLogin").getString("userid"));
        assertEquals("张三", DeletionAndPhoneRoutes.of(server).account(u).realName);
        // Using the activation code clears it on the server.
        assertNull(a.activationCode);

        b.askRealName = b.askBindPhone = true;
        GHomeU3DWrapper.LoginOut();
        ok("OnLoginOut");
        stored(v);
        // With both flags set, v gets page 116, where name, ID, phone and SMS code share one page
        // and a single confirm submits them all.
        open(116);
        type(R.id.et_fill_real_name, "李四");
        type(R.id.et_fill_id, "110101199003071234");
        type(R.id.et_input_phone, "13800000033");
        tap(R.id.tv_get_sms_code);
        type(R.id.et_sms_code, await(() -> server.smsCodes.get("13800000033")));
        tap(R.id.tv_confirm_real_name);
        assertEquals(v.userid, ok("OnLogin").getString("userid"));
        assertEquals("13800000033", DeletionAndPhoneRoutes.of(server).account(v).boundPhone);
    }

    @Test
    public void riskChallengesBeforeTheSmsAndThePasswordLogin() throws Exception {
        SdkServer.User u = server.addUser("13800000041", "pw0041");
        init();
        toSmsPage();
        type(R.id.et_input_phone, "13800000041");
        // The risk value per phone picks the challenge the server demands: "1" leads to
        // InputGraphicVerCodeDialog, "4" to an AlertDialog and "2" to QuickValidateDialog.
        l.risk.put("13800000041", "1");
        tap(R.id.tv_get_sms_code);
        InputGraphicVerCodeDialog pic = showing(InputGraphicVerCodeDialog.class);
        // Only one challenge exists at this point, so the first entry's answer is the one the
        // dialog expects.
        LoginRoutes.Challenge c = l.challenges.values().iterator().next();
        // the address the dialog loads answers the code's picture (a 120x40 PNG), which it shows
        ImageView code = pic.findViewById(R.id.iv_code);
        // Yields null until the ImageView holds a BitmapDrawable, so await polls until the picture
        // has loaded.
        assertEquals(120, (int) await(() -> code.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() : null));
        type(pic, R.id.et_code, "x" + c.answer);
        click(pic, R.id.tv_confirm);
        assertEquals("验证失败，请重试", toast());
        type(pic, R.id.et_code, c.answer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(pic, R.id.tv_confirm);
        // Removing the sent code makes the later await for this phone wait for a new send, not
        // match this one.
        await(() -> !pic.isShowing() && server.smsCodes.remove("13800000041") != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        l.risk.put("13800000041", "4");
        tap(R.id.tv_get_sms_code);
        AlertDialog geetest = showing(AlertDialog.class);
        // The positive button completes this challenge; the SMS code arriving on the server is the
        // proof.
        geetest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.smsCodes.get("13800000041"));

        tap(R.id.tv_switch_mode);
        page(102);
        type(R.id.et_input_psd, "pw0041");
        l.risk.put("13800000041", "2");
        tap(R.id.tv_login);
        QuickValidateDialog quick = showing(QuickValidateDialog.class);
        // This challenge's answer is "x,y"; the two values become the coordinates of an ACTION_UP
        // on the validate image, which completes the password login.
        String[] at = l.challenges.values().iterator().next().answer.split(",");
        long t = SystemClock.uptimeMillis();
        quick.findViewById(R.id.iv_validate).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, Float.parseFloat(at[0]), Float.parseFloat(at[1]), 0));
        assertEquals(u.userid, ok("OnLogin").getString("userid"));
    }

    @Test
    public void aGuestBindsToANewPhoneInALaterRun() throws Exception {
        init();
        String guest = guestLogin().getString("userid");
        // restart, a fresh controller and a successful Initialize must come before BindAccount in
        // the later run.
        restart();
        LoginController.destroyInstance();
        GHomeU3DWrapper.Initialize("1001");
        ok("OnGHomeInitialize");
        GHomeU3DWrapper.BindAccount();
        d = showing(LoginDialog.class);
        page(101);
        // In bind mode the guest-login link is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.tv_guest_login).getVisibility());
        type(R.id.et_input_phone, "13800000051");
        tap(R.id.tv_get_sms_code);
        type(R.id.et_sms_code, await(() -> server.smsCodes.get("13800000051")));
        tap(R.id.tv_login);
        // A new phone raises a CommonDialog, which is cancelled; a second dialog titled
        // gl_upgrade_succ follows, and confirming it leads to page 104, where a password is set
        // before OnBindAccount answers.
        click(showing(CommonDialog.class), R.id.tv_cancel);
        CommonDialog done = showing(CommonDialog.class);
        assertEquals(activity.getString(R.string.gl_upgrade_succ), ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        click(done, R.id.tv_confirm);
        page(104);
        type(R.id.et_reset_psd_input_psd, "pw0051");
        tap(R.id.tv_reset_psd_enter_game);
        JSONObject data = ok("OnBindAccount");
        assertEquals(server.users.get("13800000051").userid, data.getString("userid"));
        assertEquals("false", data.getString("isGuest"));
        // The guest id is removed from guests, and the upgrade request carries no subdesc.
        assertFalse(l.guests.containsKey(guest));
        assertFalse(server.last("/v1/account/guestUpgradeLogin").containsKey("subdesc"));
    }

    @Test
    public void aGuestBoundToAnAccountBecomesItsNamedSubAccount() throws Exception {
        SdkServer.User u = server.addUser("13800000061", "pw0061");
        init();
        guestLogin();
        GHomeU3DWrapper.BindAccount();
        d = showing(LoginDialog.class);
        page(101);
        type(R.id.et_input_phone, "13800000061");
        tap(R.id.tv_get_sms_code);
        type(R.id.et_sms_code, await(() -> server.smsCodes.get("13800000061")));
        tap(R.id.tv_login);
        // Binding a guest to an existing phone leads to page 201; the description entered there
        // becomes the name of u's sub-account "13800000061_1".
        page(201);
        type(R.id.et_acc_desc, "游客存档");
        tap(R.id.tv_confirm);
        click(showing(CommonDialog.class), R.id.tv_cancel);
        CommonDialog done = showing(CommonDialog.class);
        assertEquals(activity.getString(R.string.gl_bind_succ), ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        click(done, R.id.tv_confirm);
        JSONObject data = ok("OnBindAccount");
        assertEquals("13800000061", data.getString("phone"));
        assertEquals("游客存档", l.acct(u).subs.get("13800000061_1"));
    }

    @Test
    public void bindAccountWithoutAGuestAnswersAtOnce() throws Exception {
        init();
        GHomeU3DWrapper.BindAccount();
        // Without any login, and then with a stored non-guest login, BindAccount answers
        // OnBindAccount at once with an error code and opens no LoginDialog.
        assertEquals(-10869607, unity("OnBindAccount").getInt("code"));
        stored(server.addUser("13800000071", "pw0071"));
        GHomeU3DWrapper.BindAccount();
        assertEquals(-10869642, unity("OnBindAccount").getInt("code"));
        assertNull(last(LoginDialog.class));
    }

    /**
     * Writes the user's userid, autokey and phone as the current stored login, and returns the
     * model so it can also go into the quick-login store.
     */
    private LoginInfoModel stored(SdkServer.User u) {
        LoginInfoModel m = GsonUtil.fromJson("{\"userid\":\"" + u.userid + "\",\"autokey\":\"" + u.autokey + "\",\"phone\":\"" + u.phone + "\"}", LoginInfoModel.class);
        LoginData.setLoginInfo(activity, m);
        return m;
    }

    private JSONObject guestLogin() throws Exception {
        toSmsPage();
        tap(R.id.tv_guest_login);
        CommonDialog prompt = showing(CommonDialog.class);
        // The guest prompt must carry the gl_advice_upgrade text; confirming it completes the
        // guest login.
        assertEquals(activity.getString(R.string.gl_advice_upgrade), ((TextView) prompt.findViewById(R.id.tv_describe1)).getText().toString());
        click(prompt, R.id.tv_confirm);
        return ok("OnLogin");
    }

    private void smsLogin(String phone) throws Exception {
        toSmsPage();
        type(R.id.et_input_phone, phone);
        tap(R.id.tv_get_sms_code);
        type(R.id.et_sms_code, await(() -> server.smsCodes.get(phone)));
        tap(R.id.tv_login);
    }

    private void toSmsPage() throws Exception {
        open(100);
        ((CheckBox) d.findViewById(R.id.cb_login_agreement)).setChecked(true);
        tap(R.id.ll_login_mode_first);
        page(101);
    }

    private void open(int page) throws Exception {
        // Which page then appears depends on the stored login state, so callers name the page they
        // expect.
        GHomeU3DWrapper.Login();
        d = showing(LoginDialog.class);
        page(page);
    }

    private static void page(int p) throws Exception {
        // Reads the singleton that the @Before hook resets, polling until it reports page p.
        await(() -> LoginController.getInstance().getState() == p);
    }

    private void tap(int id) {
        tap(d, id);
    }

    private void type(int id, String text) {
        type(d, id, text);
    }

    private String text(int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The next toast, taken off. */
    private static String toast() throws Exception {
        String t = await(ShadowToast::getTextOfLatestToast);
        // Resetting makes the next toast call wait for a new toast instead of returning this text
        // again.
        ShadowToast.reset();
        return t;
    }

    private static JSONObject ok(String method) throws Exception {
        JSONObject m = unity(method);
        // Uses the whole callback JSON as the failure message, so a nonzero code shows its
        // details.
        assertEquals(m.toString(), 0, m.getInt("code"));
        return m.optJSONObject("data");
    }
}
