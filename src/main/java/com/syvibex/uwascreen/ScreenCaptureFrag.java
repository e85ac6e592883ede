/*
 * Fragment that asks the user for screen-capture permission, mirrors the screen into a small
 * ImageReader through a MediaProjection virtual display, and turns frames into Bitmaps for a
 * callback and a JPEG file. onAttach stores the host Activity, and onActivityCreated launches the
 * consent prompt. onActivityResult then either starts a foreground service on API 26 and up or
 * calls start directly. start obtains the projection, registers the stop callback and builds the
 * display; the image listener handles frames until a file is saved, and onStop releases the
 * display and the reader. SetImagePath arms the next saved capture.
 */
package com.syvibex.uwascreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.nio.ByteBuffer;

public class ScreenCaptureFrag extends Fragment {
    public static final int RECORD_REQUEST_CODE = 1000;
    private static final String TAG = "uwa_Screencap";
    private static boolean debug = false;

    /**
     * Lazily creates one shared instance. Below API 26, onActivityResult routes the grant to this
     * instance rather than to the fragment that received it.
     */
    public static ScreenCaptureFrag getInstance() {
        if (instance == null) {
            instance = new ScreenCaptureFrag();
        }
        return instance;
    }

    private static ScreenCaptureFrag instance;

    private MediaProjection mediaProjection;
    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    private Context mContext;
    private Activity mActivity;

    private String mImageName;

    public static enum State {
        IDLE,
        RUNNING
    }

    /**
     * Set to RUNNING once the consent prompt is launched and back to IDLE by the stop callback, so
     * only an IDLE fragment prompts again.
     */
    public State state = State.IDLE;
    private ScreenCaptureCallback screenCaptureCallback;
    /**
     * start keeps resultCode and intent so the stop callback can restart with the same grant when
     * needRestart is set.
     */
    private int resultCode = 0;
    private Intent intent;
    private boolean needRestart = false;
    private long oldTime = 0;
    private int fps = 20;
    /**
     * While true, each frame goes to the callback. It becomes false after a frame is saved to
     * file, and SetImagePath sets it again.
     */
    private Boolean mCapture = true;
    private String mImagePath = null;

    /**
     * Set the storage file, including storage path and file name, such as
     * /storage/emulated/0/Pictures/XXX.jpg
     * mImagePath which is stored in upper layers and is dynamic.
     */
    public void SetImagePath(String ImagePath) {
        if(debug) Log.i(TAG,"SetImagePath");

        // Compares references, so a new String with the same text still re-arms a capture. A null
        // argument that differs from the current path throws at trim.
        if (mImagePath != ImagePath) {
            mCapture = true;
            mImagePath = ImagePath;
            if(debug) Log.d(TAG, "mImagePath1:" + mImagePath);
            mImagePath = mImagePath.trim();
            // Splits at the last slash: "/storage/emulated/0/Pictures/a.jpg" gives the name
            // "a.jpg" and the directory "/storage/emulated/0/Pictures/". The directory keeps its
            // trailing slash for the later concatenation.
            mImageName = mImagePath.substring(mImagePath.lastIndexOf("/") + 1);
            if(debug) Log.d(TAG, "mImageName:" + mImageName);
            mImagePath = mImagePath.substring(0, mImagePath.lastIndexOf(mImageName));
            if(debug) Log.d(TAG, "mImagePath2:" + mImagePath);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(debug) Log.i(TAG, "ScreenCaptureFrag onAttach");
        // The host must be an Activity, which is used for system services, the display and
        // starting the service.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(debug) Log.i(TAG, "ScreenCaptureFrag onCreate");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(debug) Log.i(TAG, "ScreenCaptureFrag onActivityCreated");

        // Depends on the mActivity set in onAttach.
        projectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        if (projectionManager != null && this.state == State.IDLE) {
            if(debug) Log.i(TAG, "this.projectionManager != null");
            // The result arrives in onActivityResult with RECORD_REQUEST_CODE.
            startActivityForResult(this.projectionManager.createScreenCaptureIntent(), RECORD_REQUEST_CODE);

            this.state = State.RUNNING;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(debug) Log.i(TAG, "ScreenCaptureFrag onActivityResult");
        if(debug) Log.i(TAG, "init service");
        // A cancelled prompt or another request code does nothing and leaves the state RUNNING.
        if (resultCode == Activity.RESULT_OK && requestCode == RECORD_REQUEST_CODE) {
            if(debug) Log.i(TAG, "init service 1000");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(debug) Log.i(TAG, "init service >= Q");
                Intent serviceIntent = new Intent(mActivity.getApplicationContext(), CaptureScreenService.class);
                if(debug) Log.i(TAG, "new init service is done");
                // The service receives the grant as the extras "code" and "data". On this path the
                // fragment itself does not start capturing.
                serviceIntent.putExtra("code", resultCode);
                serviceIntent.putExtra("data", data);
                mActivity.startForegroundService(serviceIntent);
            } else {
                ScreenCaptureFrag.getInstance().start(resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(debug) Log.i(TAG, "ScreenCaptureFrag onDestroy");
    }

    /**
     * <pre>
     * @param resultCode
     * @param data
     * description ： Get the project to capture the screen
     * <pre/>
     */
    public void start(int resultCode, Intent data) {
        if(debug) Log.i(TAG, "start: " + resultCode + " - " + data.toString());
        if (this.projectionManager != null) {
            // A null projection leaves the display unbuilt and the saved grant unchanged.
            this.mediaProjection = this.projectionManager.getMediaProjection(resultCode, data);
            if (this.mediaProjection != null) {
                this.resultCode = resultCode;
                this.intent = data;
                Log.i(TAG, "start: resultCode: " + resultCode + " - intent: " + data);
                // The stop callback, which releases the display, must be registered before the
                // display is created: Android 14 refuses capture without it.
                this.mediaProjection.registerCallback(new ScreenCaptureFrag.MediaProjectionStopCallback(), null);
                this.initVirtualDisplay(mActivity);
            }
            if(debug) Log.d(TAG, "Capture screen start success!");
        } else {
            if(debug) Log.d(TAG, "Capture screen start failed! ProjectionManager is null");
        }
    }

    public void start(MediaProjection mediaProjection) {
        if(debug) Log.i(TAG, "start(MediaProjection mediaProjection)");
        this.mediaProjection = mediaProjection;
        // The given projection is used only when onActivityCreated has set projectionManager.
        // Otherwise it is stored but no display is built.
        if (this.projectionManager != null) {
            if(debug) Log.i(TAG, "this.projectionManager != null");
            this.mediaProjection.registerCallback(new ScreenCaptureFrag.MediaProjectionStopCallback(), null);
            this.initVirtualDisplay(mActivity);
        } else {
            if(debug) Log.i(TAG, "this.projectionManager == null");
        }

    }

    public void initVirtualDisplay(Activity activity) {
        if(debug) Log.i(TAG, "initVirtualDisplay");
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        int height = 405;
        // The height is fixed at 405 pixels and the width is scaled by the real display's aspect
        // ratio with integer division: a 1080x2400 screen gives 1080*405/2400 = 182.
        int width = displayMetrics.widthPixels * height / displayMetrics.heightPixels;
        // Holds one image at a time, so the listener must close each acquired image before the
        // next can be taken.
        this.imageReader = ImageReader.newInstance(width, height, 1, 1);
        // A null handler delivers the image callbacks on the calling thread's Looper.
        this.imageReader.setOnImageAvailableListener(new ScreenCaptureFrag.ImageAvailableListener(), null);
        this.virtualDisplay = this.mediaProjection.createVirtualDisplay("Screenshot", width, height, dpi, 9, this.imageReader.getSurface(), null, null);
    }

    public void setScreenCaptureCallback(ScreenCaptureFrag.ScreenCaptureCallback callback) {
        this.screenCaptureCallback = callback;
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            if(debug) Log.i(TAG, "onImageAvailable");
            // May be null. The image is closed at the end whether or not it was captured, which
            // frees the single slot.
            Image image = imageReader.acquireNextImage();

            long newTime = System.currentTimeMillis();
            if (mCapture) {
                if(debug) Log.d(TAG, "capture next");
                if (image != null) {
                    oldTime = newTime;
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows can be wider than width*pixelStride. For example, width 182,
                    // pixelStride 4 and rowStride 768 give a padding of 40, so the bitmap is built
                    // 192 pixels wide to match the buffer and then cropped back to 182.
                    int rowPadding = rowStride - pixelStride * width;
                    Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    if (rowPadding != 0) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    }

                    if (ScreenCaptureFrag.this.screenCaptureCallback != null) {
                        // Called for every frame while mCapture holds, even when no file path is
                        // set.
                        ScreenCaptureFrag.this.screenCaptureCallback.onBitmap(bitmap);
                    }

                    if (mImagePath != null && mImageName != null) {
                        if(debug) Log.d(TAG, "mImagePath:" + mImagePath);

                        FileUtil.createFile(mImagePath, mImageName);
                        FileUtil.saveBitmap(mImagePath + mImageName, bitmap, "JPG", 70);
                        // One file is saved per SetImagePath call. Later frames skip both the
                        // callback and the file until a new path arrives.
                        mCapture = false;
                    }

                }
            }
            if (image != null) {
                image.close();
            }

        }
    }

    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        private MediaProjectionStopCallback() {
        }

        @Override
        public void onStop() {
            if(debug) Log.i(TAG, "onStop: ");

            // Tears down in reverse order of creation: the display first, then the reader after
            // its listener is detached.
            if (ScreenCaptureFrag.this.virtualDisplay != null) {
                ScreenCaptureFrag.this.virtualDisplay.release();
            }

            if (ScreenCaptureFrag.this.imageReader != null) {
                ScreenCaptureFrag.this.imageReader.setOnImageAvailableListener(null, null);
                ScreenCaptureFrag.this.imageReader.close();
            }

            // Unregisters itself so that a restarted projection gets a fresh callback from start.
            ScreenCaptureFrag.this.mediaProjection.unregisterCallback(this);
            if (ScreenCaptureFrag.this.needRestart) {
                ScreenCaptureFrag.this.needRestart = false;
                // The restart passes the saved result code and intent to start, which asks
                // projectionManager for a new projection.
                ScreenCaptureFrag.this.start(ScreenCaptureFrag.this.resultCode, ScreenCaptureFrag.this.intent);
            } else {
                ScreenCaptureFrag.this.state = ScreenCaptureFrag.State.IDLE;
                // Without the Activity, initVirtualDisplay cannot run again until onAttach sets
                // it.
                ScreenCaptureFrag.this.mActivity = null;
            }

        }
    }

    /**
     * Receives each captured Bitmap. For a row-padded image it gets the cropped copy.
     */
    public interface ScreenCaptureCallback {
        void onBitmap(Bitmap bitmap);
    }
}
