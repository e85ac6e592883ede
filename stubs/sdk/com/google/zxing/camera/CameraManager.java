/*
 * Stand-in for zxing's Android scanner camera manager (the zxing Android client, not in zxing core): opens the camera on
 * the scan screen's surface and hands single preview frames to the decoder (CaptureActivityHandler).
 */
package com.google.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager instance;
    private Camera camera;

    public static void init(Context context) {
        if (instance == null) instance = new CameraManager();
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) return;
        camera = Camera.open();
        if (camera == null) throw new IOException("no camera");
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** The next preview frame goes to handler as message what: obj the NV21 bytes, arg1 x arg2 its size. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null) return;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size s = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, s.width, s.height, data).sendToTarget();
            }
        });
    }
}
