/*
 * Loads a picture for an ImageView on the shared background pool and posts the decoded bitmap back
 * to the main thread. It can go through a file cache keyed by the MD5 of the URL. A failure at any
 * step is only printed, and the view keeps its old picture when no bitmap results.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galmera.gameplus.utils.network.OkHttpClientInstance;
import com.galmera.gameplus.utils.security.MD5Util;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Shows a picture from a URL in an ImageView, loading it off the main thread. */
public class ImageLoader {

    /** With cache set, the picture is kept in the app's cache dir and read from there next time. */
    public static void showImage(Context context, final ImageView imageView, final String url, final boolean cache) {
        if (imageView == null || StringUtils.isBlank(url)) {
            return;
        }
        // Naming the file by the MD5 of the URL maps each URL to one cache file, whatever
        // characters the URL holds.
        final File file = new File(context.getCacheDir(), "gl_img_" + MD5Util.md5(url));
        GLRequestExecutor.doAsync(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // A cache file that fails to decode gives null, which falls through to a fresh
                    // download that then overwrites the file.
                    if (cache && file.isFile()) {
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                    if (bitmap == null) {
                        try (Response response = OkHttpClientInstance.getInstance().newCall(new Request.Builder().url(url).build()).execute()) {
                            byte[] bytes = response.body().bytes();
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // Only bytes that decode to a bitmap are written, so a response that
                            // is no picture is not cached.
                            if (cache && bitmap != null) {
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    // The raw downloaded bytes are stored, not a re-encoded
                                    // bitmap, so the cache file holds exactly what the server
                                    // sent.
                                    out.write(bytes);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap shown = bitmap;
                if (shown != null) {
                    // Views may only be changed on the main thread, so the bitmap is posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(shown);
                        }
                    });
                }
            }
        });
    }
}
