package com.belvatro.extendunity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/**
 * The start: plays Unity's part. It starts the stand-in servers and points the code at them, then
 * Robolectric plays Android's and launches the launcher activity; each message the Java side sends
 * to Unity is printed as it goes.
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
        System.out.println("Unity received " + UnityPlayer.messages.size() + " messages");
    }
}
