package com.velrizo.google.gshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belvatro.extendunity.ExtendUnityPlayerActivity;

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

/** Sharing from the launcher as Unity's share calls reach GShare. */
@RunWith(RobolectricTestRunner.class)
public class GShareTest {
    private ExtendUnityPlayerActivity activity;
    private ShadowActivity shadow;
    private final List<String> results = new ArrayList<>();
    private final com.velrizo.google.gshare.listener.GShareListener listener =
            (channel, code, message) -> results.add(channel + " " + code);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExtendUnityPlayerActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private File image() throws Exception {
        File f = new File(activity.getExternalFilesDir(null), "shot.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void systemShareSendsTextUrlAndImageThroughTheChooser() throws Exception {
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelSystem, "hello", listener);
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        GShare.shareUrlWithChannel(GShareChannel.GHShareChannelSystem, "look", "https://x.example/a", listener);
        send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("look https://x.example/a", send.getStringExtra(Intent.EXTRA_TEXT));

        GShare.shareImageWithChannel(GShareChannel.GHShareChannelSystem, image().getPath(), listener);
        send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertNotNull(activity.getContentResolver().openInputStream(uri));
        assertEquals(List.of("GHShareChannelSystem GShareResultSuccess", "GHShareChannelSystem GShareResultSuccess",
                "GHShareChannelSystem GShareResultSuccess"), results);
    }

    @Test
    public void messengerAndWhatsAppNeedTheirApp() {
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelMessenger, "hi", listener);
        install("com.whatsapp");
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelWhatsApp, "hi", listener);
        Intent send = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("GHShareChannelMessenger GShareResultChannelNotInstall", "GHShareChannelWhatsApp GShareResultSuccess"), results);
    }

    @Test
    public void facebookAnswersThroughTheLaunchersActivityResult() throws Exception {
        install("com.facebook.katana");
        GShare.shareUrlWithChannel(GShareChannel.GHShareChannelFacebook, "q", "https://x.example/b", listener);
        ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
        assertEquals("https://x.example/b", dialog.intent.getStringExtra("link"));
        shadow.receiveResult(dialog.intent, Activity.RESULT_OK, new Intent());

        GShare.shareImageWithChannel(GShareChannel.GHShareChannelFacebook, image().getPath(), listener);
        dialog = shadow.getNextStartedActivityForResult();
        assertEquals(1, dialog.intent.getIntExtra("photo_count", 0));
        shadow.receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);

        GShare.shareTextWithChannel(GShareChannel.GHShareChannelFacebook, "text", listener);
        assertEquals(List.of("GHShareChannelFacebook GShareResultSuccess", "GHShareChannelFacebook GShareResultCancel",
                "GHShareChannelFacebook GShareResultIDisableShareType"), results);
    }

    @Test
    public void emptyContentGetsItsOwnCode() {
        GShare.shareTextWithChannel(GShareChannel.GHShareChannelSystem, "", listener);
        GShare.shareUrlWithChannel(GShareChannel.GHShareChannelWhatsApp, "t", null, listener);
        GShare.shareImageWithChannel(GShareChannel.GHShareChannelSystem, "/no/such.png", listener);
        GShare.shareTextWithChannel(null, "t", listener);
        assertEquals(List.of("GHShareChannelSystem GShareResultTextNull", "GHShareChannelWhatsApp GShareResultURLNull",
                "GHShareChannelSystem GShareResultImageNull", "null GShareResultUnknowChannel"), results);
        assertTrue(shadow.getNextStartedActivity() == null);
    }
}
