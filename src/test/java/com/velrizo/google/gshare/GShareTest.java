/*
 * Robolectric tests for sharing driven through GHomeU3DWrapper's Share*WithChannel calls. Each
 * call takes a channel number and content, and answers Unity with an OnShare* message whose JSON
 * holds the channel and a result code. The tests play the other side: the chooser or target app is
 * read from the activity's next started intent, and packages are installed through SdkTestBase.
 * results() flattens the recorded answers into "method channel code" strings so one ordered
 * comparison checks them all. setUp resets the static message log and the wrapper's mainActivity,
 * so answers from an earlier test never mix in.
 */
package com.velrizo.google.gshare;

import static com.belvatro.RunAndRun.SdkTestBase.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belvatro.RunAndRun.GHomeU3DWrapper;
import com.belvatro.extendunity.ExtendUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Sharing as Unity's share calls on GHomeU3DWrapper reach GShare from the launcher; the answers reach Unity. */
@RunWith(RobolectricTestRunner.class)
public class GShareTest {
    private ExtendUnityPlayerActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        GHomeU3DWrapper.mainActivity = null;
        activity = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** An image in the external files dir, named as Unity names it. */
    private String image() throws Exception {
        // Writes a real 4x4 PNG under getExternalFilesDir(null) and returns only the bare name, so
        // the share call must resolve the name against that folder.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), "shot.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "shot.png";
    }

    /** Unity's share answers: "method channel code" (ordinals). */
    private List<String> results() throws Exception {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // The prefix matches OnShareImage, OnShareText and OnShareUrl; the list keeps the
            // order in which the answers were sent.
            if (m[1].startsWith("OnShare")) out.add(m[1] + " " + new JSONObject(m[2]).getInt("channel") + " " + new JSONObject(m[2]).getInt("code"));
        }
        return out;
    }

    @Test
    public void systemShareSendsImageTextAndUrlThroughTheChooser() throws Exception {
        // Channel 0 goes through the system chooser, and the intent to send sits in the chooser's
        // EXTRA_INTENT.
        GHomeU3DWrapper.ShareImageWithChannel(0, image());
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image leaves as a content Uri that this app's resolver can open, not as a file path.
        assertEquals("content", uri.getScheme());
        assertNotNull(activity.getContentResolver().openInputStream(uri));

        GHomeU3DWrapper.ShareTextWithChannel(0, "hello");
        send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        GHomeU3DWrapper.ShareUrlWithChannel(0, "look", "https://x.example/a");
        send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A url share sends the title and the url joined by one space as plain text.
        assertEquals("look https://x.example/a", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("OnShareImage 0 0", "OnShareText 0 0", "OnShareUrl 0 0"), results());
    }

    @Test
    public void messengerAndWhatsAppNeedTheirApp() throws Exception {
        // If channel 2 had started anything, getNextStartedActivity would return it and the
        // package check would fail; so before any install it starts nothing and answers 7, while
        // channel 3 with com.whatsapp installed starts an intent pinned to that package and
        // answers 0.
        GHomeU3DWrapper.ShareTextWithChannel(2, "hi");
        install("com.whatsapp");
        GHomeU3DWrapper.ShareTextWithChannel(3, "hi");
        Intent send = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("OnShareText 2 7", "OnShareText 3 0"), results());
    }

    @Test
    public void facebookAnswersThroughTheLaunchersActivityResult() throws Exception {
        // With com.facebook.katana installed, channel 1 starts a dialog for a result on the
        // launcher, and its answer waits until that result comes back.
        install("com.facebook.katana");
        GHomeU3DWrapper.ShareUrlWithChannel(1, "q", "https://x.example/b");
        ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
        assertEquals("https://x.example/b", dialog.intent.getStringExtra("link"));
        // The code Unity gets follows the result: RESULT_OK answers 0 and RESULT_CANCELED answers
        // 1, while a text share on channel 1 answers 8.
        shadow.receiveResult(dialog.intent, Activity.RESULT_OK, new Intent());

        GHomeU3DWrapper.ShareImageWithChannel(1, image());
        dialog = shadow.getNextStartedActivityForResult();
        // photo_count is 1 for the single image.
        assertEquals(1, dialog.intent.getIntExtra("photo_count", 0));
        shadow.receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);

        GHomeU3DWrapper.ShareTextWithChannel(1, "text");
        assertEquals(List.of("OnShareUrl 1 0", "OnShareImage 1 1", "OnShareText 1 8"), results());
    }

    @Test
    public void emptyContentGetsItsOwnCode() throws Exception {
        // Empty text, a null url and a file missing from the files folder get codes 4, 5 and 6 in
        // turn, and none of them starts an activity.
        GHomeU3DWrapper.ShareTextWithChannel(0, "");
        GHomeU3DWrapper.ShareUrlWithChannel(3, "t", null);
        GHomeU3DWrapper.ShareImageWithChannel(0, "no/such.png");
        assertEquals(List.of("OnShareText 0 4", "OnShareUrl 3 5", "OnShareImage 0 6"), results());
        assertTrue(shadow.getNextStartedActivity() == null);
    }
}
