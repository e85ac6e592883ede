package com.belvatro.extendunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.belvatro.RunAndRun.GHomeU3DWrapper;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.server.SdkServer;
import com.ralbelio.gameplus.upgrade.GApkUpdateU3dWrap;
import com.ralbelio.gameplus.upgrade.UpgradeUtility;
import com.ralbelio.gameplus.upgrade.server.UpgradeServer;
import com.ralbelio.gdevice.ReportServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays Unity's part. It starts the stand-in servers and points the code at them, then
 * Robolectric plays Android's and launches the launcher activity. Unity then initializes the game SDK
 * (GHomeU3DWrapper.Initialize with the game id of -Dgame.id, default 1001) and the player agrees to the privacy
 * agreement the SDK shows; each message the Java side sends to Unity is printed as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostStart {
    @Test
    public void start() throws Exception {
        SdkServer sdk = new SdkServer().pointSdkAt();
        ReportServer report = new ReportServer();
        UpgradeServer upgrade = new UpgradeServer();
        UpgradeUtility.m_updateQueryUrl = upgrade.url("/update/query");
        GApkUpdateU3dWrap.SetDataSubmitUrl(upgrade.url("/submit"));
        GApkUpdateU3dWrap.SetVerCtrlUrl(upgrade.url("/verctrl"));

        Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GHomeU3DWrapper.Initialize(System.getProperty("game.id", "1001"));
        boolean agreed = false;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !initialized(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (!agreed && d instanceof AgreementOperationDialog && d.isShowing()) {
                agreed = d.findViewById(com.belvatro.RunAndRun.R.id.tv_agree).performClick();
            }
        }
        System.out.println("Unity received " + UnityPlayer.messages.size() + " messages");
    }

    private static boolean initialized() {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) if (m[1].equals("OnGHomeInitialize")) return true;
        }
        return false;
    }
}

