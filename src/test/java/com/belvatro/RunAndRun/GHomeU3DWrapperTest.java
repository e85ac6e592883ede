/*
 * Calls GHomeU3DWrapper's Unity entry points and the GHome facade against SdkServer. Results are
 * read from the messages recorded for Unity through unity(name), from the dialogs shown, from the
 * requests the server recorded, and from the analytics stubs' event lists and logs. The cases are
 * the privacy-agreement gate on initialize, product and area data, login area and ticket,
 * unsupported store calls, destroy, the facade's agreement calls, and role reports.
 */
package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.server.SdkServer;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.reyun.tracking.sdk.Tracking;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.IGHomeApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The game SDK's jobs as Unity (GHomeU3DWrapper) and a game (GHome) call them, the launcher running, against SdkServer. */
public class GHomeU3DWrapperTest extends SdkTestBase {
    @Test
    public void initializeShowsTheBackendsAgreementUntilThePlayerAgrees() throws Exception {
        GHomeU3DWrapper.Initialize("1001");
        Dialog agreement = shown(AgreementOperationDialog.class);
        WebView web = agreement.findViewById(R.id.wv_agreement);
        // The dialog shows agreement HTML fetched from the server, so the current version number
        // appears in its text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第" + server.agreementVersion + "版"));
        click(agreement, R.id.tv_refuse);
        Dialog reread = shown(CommonDialog.class);
        assertEquals(activity.getString(R.string.gl_reread_privacy_text), ((TextView) reread.findViewById(R.id.tv_describe2)).getText().toString());
        click(reread, R.id.tv_cancel);
        // Refusing, then cancelling the prompt to reread, ends initialize with -10869610.
        assertEquals(-10869610, unity("OnGHomeInitialize").getInt("code"));

        init();
        assertNotNull(server.last("/v1/account/initialize"));
        restart();
        // Dialogs are counted before the second Initialize, so only dialogs shown after it are
        // checked for an agreement.
        int dialogs = ShadowDialog.getShownDialogs().size();
        GHomeU3DWrapper.Initialize("1001");
        assertEquals(0, unity("OnGHomeInitialize").getInt("code"));
        List<Dialog> later = ShadowDialog.getShownDialogs();
        assertFalse(later.subList(dialogs, later.size()).stream().anyMatch(d -> d instanceof AgreementOperationDialog));
    }

    @Test
    public void anAgreementThatCannotBeFetchedIsFetchedAgainOnRetry() throws Exception {
        // Nothing listens on port 1, so the fetch fails and the retry prompt appears; pointing
        // back at the server before confirming lets the retry succeed.
        Config.DOMAIN_AGREEMENT = "http://127.0.0.1:1";
        GHomeU3DWrapper.Initialize("1001");
        Dialog retry = shown(CommonDialog.class);
        assertEquals(activity.getString(R.string.gl_agreement_retry), ((TextView) retry.findViewById(R.id.tv_describe2)).getText().toString());
        Config.DOMAIN_AGREEMENT = server.base();
        click(retry, R.id.tv_confirm);
        click(shown(AgreementOperationDialog.class), R.id.tv_agree);
        assertEquals(0, unity("OnGHomeInitialize").getInt("code"));
    }

    @Test
    public void productAndAreaListsAreTheBackends() throws Exception {
        init();
        GHomeU3DWrapper.QueryProductInfo();
        // Expected data comes from the server stub's JSON files; both sides are parsed, so
        // formatting and key order do not matter.
        String dir = "stubs/server/com/galmera/gameplus/server/";
        assertEquals(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir + "products.json")), "UTF-8")),
                JsonParser.parseString(unity("OnQueryProductInfo").getString("data")));
        GHomeU3DWrapper.QueryAreaInfo();
        // For areas, the list sits as a string under data.data of the Unity message.
        assertEquals(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir + "areas.json")), "UTF-8")),
                JsonParser.parseString(unity("OnQueryAreaInfo").getJSONObject("data").getString("data")));
    }

    @Test
    public void loginAreaReachesTheBackendAndTheTicketIsTheLoggedInUsers() throws Exception {
        init();
        GHomeU3DWrapper.LoginArea("2");
        // server.last returns the recorded parameters of the newest request to that path.
        assertEquals("2", await(() -> server.last("/v1/basic/loginarea")).get("area"));

        GHomeU3DWrapper.GetTicket("1001", "2");
        JSONObject before = unity("OnGetTicket");
        // With no user logged in on the server, GetTicket reports 20 and no ticket.
        assertEquals(20, before.getInt("code"));
        assertFalse(before.getJSONObject("data").has("ticket"));

        SdkServer.User user = server.addUser("13800000001", "pw");
        server.login(Config.TOKEN, user);
        GHomeU3DWrapper.GetTicket("1001", "2");
        JSONObject after = unity("OnGetTicket");
        assertEquals(0, after.getInt("code"));
        // The ticket must map, on the server, to the very user object that is logged in.
        assertSame(user, server.tickets.get(after.getJSONObject("data").getString("ticket")));
    }

    @Test
    public void storeCallsAreUnsupportedAndDestroyEndsTheSdk() throws Exception {
        init();
        GHomeU3DWrapper.GetGoogleProductInfo("p1");
        // Both store calls report -10869613.
        assertEquals(-10869613, unity("OnGetGoogleProductInfo").getInt("code"));
        GHomeU3DWrapper.QuerySupplementOrderList();
        assertEquals(-10869613, unity("OnQuerySupplementOrderList").getInt("code"));

        GHomeU3DWrapper.Destroy();
        GHomeU3DWrapper.Login();
        // After Destroy, Login reports -10869611.
        assertEquals(-10869611, unity("OnLogin").getInt("code"));
    }

    @Test
    public void theFacadesAgreementCalls() throws Exception {
        GHome g = GHome.getInstance();
        AtomicReference<Integer> agreed = new AtomicReference<>();
        g.doPrivacyAgreement(activity, "1001", (code, msg, data) -> agreed.set(code));
        click(shown(AgreementOperationDialog.class), R.id.tv_agree);
        assertEquals(0, (int) await(agreed::get));
        // Right after agreeing to the current version, the status is "0".
        assertEquals("0", call(cb -> g.getAgreementStatus(activity, "1001", false, cb)).get("status"));

        // Raising the server's version makes the status "1" and brings the new text, "第2版".
        server.agreementVersion = 2;
        Map<String, String> status = call(cb -> g.getAgreementStatus(activity, "1001", false, cb));
        assertEquals("1", status.get("status"));
        assertTrue(status.get("privacyContent").contains("第2版"));
        assertEquals(server.base() + "/protocol/privacy.html", call(cb -> g.getAgreement(activity, "1001", cb)).get("privacyPolicyUrl"));
        assertEquals("用户协议", call(cb -> g.getAgreementContent(activity, "1001", cb)).get("servicerAgreement"));

        // The stored flag is read with a default of true, so reading false proves onUserAgreement
        // wrote it.
        g.onUserAgreement(activity, true, false);
        assertFalse(SharedPreferencesUtil.getSharedPreferencesValue(activity, "agreement_checkbox_selected", true));
    }

    @Test
    public void roleReportReachesTheBackendAndEnteringAServerTheAnalytics() throws Exception {
        init();
        await(() -> Tracking.events.size() > 0);
        GHome g = GHome.getInstance();
        String role = "{\"submitType\":\"createRole\",\"roleId\":\"r9\",\"roleName\":\"勇者\",\"roleLevel\":\"1\",\"zoneId\":\"2\"}";
        // The role JSON goes in as "data"; the server receives its name as rolename with from "1",
        // and the newest AppLog event carries roleId r9 as gamerole_id.
        assertEquals("0", call(cb -> g.doExtend(activity, IGHomeApi.EXTEND_COMMAND_SUBMIT_EXTEND_DATA, Map.of("data", role), cb)).get("code"));
        Map<String, String> report = await(() -> server.roleReports.isEmpty() ? null : server.roleReports.get(0));
        assertEquals("勇者", report.get("rolename"));
        assertEquals("1", report.get("from"));
        assertEquals("r9", AppLog.events.get(AppLog.events.size() - 1).get("gamerole_id"));

        assertEquals("0", call(cb -> g.doExtend(activity, IGHomeApi.EXTEND_COMMAND_ENTER_GAME, Map.of("data", role), cb)).get("code"));
        // Entering a server is seen only through the log lines of both analytics wrappers.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("HeadlineSdk->enterServer")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("ReYunSdk->setEvent")));
    }
}
