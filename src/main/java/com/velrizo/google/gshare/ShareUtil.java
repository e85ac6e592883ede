package com.velrizo.google.gshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sends text, links and images with ACTION_SEND: to the given package when there is one,
 * otherwise through the system chooser. Started from the context given to getInstance.
 */
public class ShareUtil {
    private static ShareUtil instance = null;
    private static Context m_context = null;

    public static ShareUtil getInstance(Context context) {
        m_context = context;
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    public static void shareText(String packageName, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(packageName, intent);
    }

    public static void shareUrl(String packageName, String text, String url) {
        shareText(packageName, null, text == null || text.isEmpty() ? url : text + " " + url);
    }

    public static void shareImg(String packageName, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // From N on a file:// URI may not leave the app, so the image goes out through the
        // app's FileProvider.
        Uri uri = FileProvider.getUriForFile(m_context, m_context.getPackageName() + ".gshare.fileprovider", new File(imagePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(packageName, intent);
    }

    private static void send(String packageName, Intent intent) {
        Intent start = intent;
        if (packageName != null) {
            intent.setPackage(packageName);
        } else {
            start = Intent.createChooser(intent, null);
        }
        if (!(m_context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            m_context.startActivity(start);
        } catch (Exception e) {
            Log.e(GShare.TAG, "share failed: " + e);
        }
    }
}
