package com.belvatro.RunAndRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.belvatro.extendunity.ExtendUnityPlayerActivity;
import com.bytedance.applog.AppLog;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.dialog.WaitingDialog;
import com.galmera.gameplus.server.SdkServer;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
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

    @After
    public void tearDown() {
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

    protected static <T> T await(Callable<T> c) throws Exception {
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

    /** A player's tap: only on a button that shows. */
    protected static void click(Dialog d, int id) {
        View v = d.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(v.performClick());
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
}
