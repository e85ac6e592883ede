/*
 * Stand-in for zxing's Android scanner capture handler (the zxing Android client, not in zxing core): asks the camera
 * for a preview frame, decodes it with zxing core on a decode thread, and hands a found code to the scan screen;
 * a frame without a code asks for the next one.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Works on the main looper and asks the camera for one preview frame at a time, which a "decode"
 * thread decodes (QR only when no formats are given) before answering FOUND or NONE. NONE asks for
 * the next frame, while FOUND stops the thread and passes the result to the activity.
 * quitSynchronously clears running first, so replies that arrive late are dropped.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1, FOUND = 2, NONE = 3;
    private final QRCodeScanActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread thread = new HandlerThread("decode");
    private final Handler decoder;
    private volatile boolean running = true;

    public CaptureActivityHandler(QRCodeScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        reader.setHints(hints);
        thread.start();
        decoder = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message m) {
                Result r = decode((byte[]) m.obj, m.arg1, m.arg2);
                CaptureActivityHandler.this.obtainMessage(r != null ? FOUND : NONE, r).sendToTarget();
            }
        };
        nextFrame();
    }

    private Result decode(byte[] frame, int width, int height) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
        } catch (ReaderException | RuntimeException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void nextFrame() {
        CameraManager.get().requestPreviewFrame(decoder, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message m) {
        if (!running) return;
        if (m.what == FOUND) {
            thread.quit();
            activity.handleDecode((Result) m.obj);
        } else {
            nextFrame();
        }
    }

    public void quitSynchronously() {
        running = false;
        thread.quit();
        try {
            thread.join(500);
        } catch (InterruptedException ignored) {
        }
        removeCallbacksAndMessages(null);
    }
}
