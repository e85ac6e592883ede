package com.belvatro.extendunity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Unity's part. Robolectric plays Android's and launches the launcher activity;
 * each message the Java side sends to Unity is printed as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostStart {
    @Test
    public void start() {
        Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Unity received " + UnityPlayer.messages.size() + " messages");
    }
}
