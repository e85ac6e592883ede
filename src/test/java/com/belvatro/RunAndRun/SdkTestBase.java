package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.belvatro.extendunity.ExtendUnityPlayerActivity;
import com.bytedance.applog.AppLog;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.dialog.WaitingDialog;
import com.galmera.gameplus.server.SdkServer;
import com.galmera.gameplus.utils.network.OkHttpClientInstance;
import okhttp3.Dispatcher;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.LoginDispatcher;
import com.galmera.gameplus.login.model.LoginManager;
import com.galmera.gameplus.login.model.StatusCallback;
import com.galmera.gameplus.utils.gson.GsonUtil;
import java.lang.reflect.Method;

import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.GHomeApiBase;
import com.velrizo.sdk.common.IGHomeApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Base of the SDK job tests: the launcher running, a fresh SdkServer, and a player's and Unity's helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer().pointSdkAt();
        restart();
        UnityPlayer.messages.clear();
        AppLog.events.clear();
        Tracking.events.clear();
        activity = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup().get();
    }

    /** The calls still under way (the SDK's own, after a login) end in this test, not in the next one's looper. */
    @After
    public void tearDown() throws Exception {
        Dispatcher calls = OkHttpClientInstance.getInstance().dispatcher();
        int[] quiet = {0};
        await(() -> (quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) >= 3);
        server.stop();
    }

    /** A new process: the facade, its agreement state and the loading dialog start afresh; stored preferences stay. */
    protected static void restart() throws Exception {
        for (Object[] f : new Object[][]{{GHome.class, "instance"}, {GHomeApiBase.class, "agreeFlag"}, {GHomeU3DWrapper.class, "mainActivity"},
                {WaitingDialog.class, "instance"}, {WaitingDialog.class, "count"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? false : field.getType() == int.class ? (Object) 0 : null);
        }
    }

    /** The first truthy answer of c, the main looper idled between tries. */
    public static <T> T await(Callable<T> c) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
        }
        throw new AssertionError("timed out");
    }

    /** The next message Unity gets for method, taken off the list. */
    protected static JSONObject unity(String method) throws Exception {
        String[] m = await(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] x : UnityPlayer.messages) if (x[1].equals(method)) return UnityPlayer.messages.remove(UnityPlayer.messages.indexOf(x));
            }
            return null;
        });
        return new JSONObject(m[2]);
    }

    protected static Dialog shown(Class<? extends Dialog> type) throws Exception {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing() ? d : null;
        });
    }

    /** The dialog of this type showing last (a loading dialog may show after it), or null. */
    protected static <T extends Dialog> T last(Class<T> type) {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) if (type.isInstance(l.get(i)) && l.get(i).isShowing()) return type.cast(l.get(i));
        return null;
    }

    protected static <T extends Dialog> T showing(Class<T> type) throws Exception {
        return await(() -> last(type));
    }

    /** A player's tap: only on a button that shows and is enabled. */
    protected static void click(Dialog d, int id) {
        View v = d.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(v.isEnabled());
        assertTrue(v.performClick());
    }

    /** A player's tap, a second after the last (the views drop taps in quick succession). */
    protected static void tap(Dialog d, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(d, id);
    }

    protected static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Installs the other apps a test plays. */
    public static void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The login window that loginPage opened. */
    protected Dialog login;

    /** Unity's Login() up to the mode select page, with the agreement ticked as a player would. */
    protected void loginPage(String... buttons) throws Exception {
        server.appConfig.put("login_button", buttons);
        server.appConfig.put("login_icon", new String[]{"weixin", "qq", "weibo", "wegame"});
        init();
        GHomeU3DWrapper.Login();
        login = shown(LoginDialog.class);
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
    }

    /** A player's tap on the choice that reads text: an icon of the grid, which shows, or a main button. */
    protected void tap(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = login.findViewById(R.id.view_select_other_login);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (text.equals(((TextView) v).getText().toString()) && grid.getVisibility() == View.VISIBLE) v.performClick();
        }
        if (text.equals(((TextView) login.findViewById(R.id.tv_login_first)).getText().toString())) click(login, R.id.ll_login_mode_first);
        if (text.equals(((TextView) login.findViewById(R.id.tv_login_second)).getText().toString())) click(login, R.id.tv_login_mode_second);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The outside app's answer at the app's entry activity, which the manifest must declare exported. */
    protected void deliver(Class<? extends Activity> entry, Intent answer) throws Exception {
        assertTrue(activity.getPackageManager().getActivityInfo(new ComponentName(activity, entry), 0).exported);
        Robolectric.buildActivity(entry, answer.setClass(activity, entry)).setup();
    }

    protected void init() throws Exception {
        GHomeU3DWrapper.Initialize("1001");
        click(shown(AgreementOperationDialog.class), R.id.tv_agree);
        assertEquals(0, unity("OnGHomeInitialize").getInt("code"));
    }

    /** A facade call's answer: its data with "code". */
    protected static Map<String, String> call(Consumer<IGHomeApi.Callback> api) throws Exception {
        AtomicReference<Map<String, String>> r = new AtomicReference<>();
        api.accept((code, msg, data) -> {
            Map<String, String> m = new HashMap<>(data);
            m.put("code", "" + code);
            r.set(m);
        });
        return await(r::get);
    }

    /**
     * After init: the backend's session logged in as a new user, and the login window's end of a login with the
     * backend's answer (ID: the userid, AK: its autokey), as a login in this process leaves it.
     */
    protected SdkServer.User logIn(String answer) throws Exception {
        SdkServer.User user = server.addUser("13800000001", "pw");
        server.login(Config.TOKEN, user);
        LoginController.destroyInstance();
        Field d = LoginController.class.getDeclaredField("dispatcher"), m = LoginDispatcher.class.getDeclaredField("loginManager");
        Method ok = LoginManager.class.getDeclaredMethod("onLoginSuccess", LoginInfoModel.class, boolean.class, boolean.class, StatusCallback.class);
        d.setAccessible(true);
        m.setAccessible(true);
        ok.setAccessible(true);
        LoginDispatcher dispatcher = (LoginDispatcher) d.get(LoginController.getInstance());
        dispatcher.init(activity);
        ok.invoke(m.get(dispatcher), GsonUtil.fromJson(answer.replace("ID", user.userid).replace("AK", user.autokey), LoginInfoModel.class), false, false, null);
        return user;
    }
}
