/*
 * Records the screen to an MP4 through static, single-instance state driven by the host Activity.
 * initRecordService stores the Activity; startRecord checks storage and microphone permissions and
 * either asks for screen-capture consent through doStart or requests what is missing. The Activity
 * must forward its permission answers to onRequestPermissionsResult and its activity results to
 * onActivityResult. On granted capture, onActivityResult starts and binds RecordService with the
 * grant, output path, even-rounded screen size and the density in dpiO. stopRecord asks the bound
 * service to stop and reports through the same listener, while mStatus moves between IDLE,
 * RECORDING and STOPRECORDING.
 */
package com.velrizo.gshare.record;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.CamcorderProfile;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrizo.gshare.listener.GShareRecordListener;
import com.velrizo.gshare.util.GShareLogUtils;

import java.io.File;

public class GRecordEngine {

    private static MediaProjectionManager projectionManager;
    /**
     * Set each time capture is granted; stopRecord reports it and getRecordFilePath returns it, so
     * it still holds the last path after recording ends.
     */
    private static String outFilePath;
    /**
     * Current binding to RecordService; destroyRecordService unbinds and clears it.
     */
    private static ServiceConnection mConnection;
    /**
     * Filled only once a bind completes and never cleared on unbind, so it keeps referring to the
     * last service bound.
     */
    private static RecordService mRecordService;
    /**
     * These request codes identify this engine's capture and permission requests in the Activity
     * callbacks, so the host must not reuse them.
     */
    private static final int RECORD_REQUEST_CODE = 165;
    private static final int STORAGE_REQUEST_CODE = 167;
    private static final int AUDIO_REQUEST_CODE = 169;
    private static final int AUDIO_STORAGE_REQUEST_CODE = 171;
    /**
     * Every static method reads this Activity, so initRecordService has to be called before
     * startRecord.
     */
    private static Activity mActivity;
    /**
     * Replaced by each startRecord; every start, stop and permission outcome is reported to it.
     */
    static GShareRecordListener mListener;
    static RecordStatus mStatus = RecordStatus.IDLE;
    /**
     * Screen density read when capture is granted; RecordService reads it when creating its
     * virtual display, so it is set before the service is started.
     */
    public static int dpiO ;
    private static String TAG = "GRecordEngine";

    public static void initRecordService(Activity activity) {
        mActivity = activity;
    }

    public static  void startRecord(GShareRecordListener listener){
        mListener = listener;
        boolean storageGranted = false;
        boolean audioGranted = false;
        //判断是否有存储权限 有则可以开始录制，没有则申请权限
        int permission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From Android 13 this permission is never granted; the app's own files dir needs none.
        if (permission == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            //有存储权限
            storageGranted = true;
        }
        permission =  ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            audioGranted = true;
        }
        // Request code follows what is missing: both gives 171, storage only 167, audio only 169.
        // On Android 13 and later storage counts as granted, so at most the microphone is
        // requested there.
        if (storageGranted && audioGranted){
            doStart();
        }else {
            if (!storageGranted && !audioGranted){
                ActivityCompat.requestPermissions(mActivity,new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO},  AUDIO_STORAGE_REQUEST_CODE);
            }else if (!storageGranted){
                ActivityCompat.requestPermissions(mActivity,new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},  STORAGE_REQUEST_CODE);
            }else {
                ActivityCompat.requestPermissions(mActivity,new String[]{
                        Manifest.permission.RECORD_AUDIO},  AUDIO_REQUEST_CODE);
            }
        }
    }

    public static void doStart() {
        //请求录屏权限
        projectionManager = (MediaProjectionManager) mActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Shows the system capture consent; its answer arrives with request code 165, which the
        // Activity must pass to onActivityResult.
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        mActivity.startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
    }

    //处理录屏权限请求结果
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refused RECORD_REQUEST_CODE result reports onStartRecordFailed; other request codes
        // are not this engine's.
        if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //成功获取录屏权限，回调 startRecordSuccess
            if (mListener != null)mListener.onStartRecordSuccess();
            // Success and RECORDING are set as soon as consent is given, before the service
            // starts; a missing save dir below rolls the status back to IDLE.
            mStatus = RecordStatus.RECORDING;

            //屏幕密度
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            dpiO = dm.densityDpi;
            if (data != null) {
                CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                Intent intent = new Intent(mActivity, RecordService.class);
                // The service needs the original result code and data Intent to build its
                // MediaProjection.
                intent.putExtra("code", resultCode);
                intent.putExtra("data", data);
                //设置视频保存路径及宽高
                String saveDir = getSaveDirectory(mActivity);
                if (saveDir == null) {
                    mStatus = RecordStatus.IDLE;
                    if (mListener != null)mListener.onStartRecordFailed("录屏保存目录不可用，录屏结束");
                    return;
                }
                // Save dir already ends in a slash, so this gives something like
                // .../ScreenRecord/<millis>.mp4.
                outFilePath = saveDir + System.currentTimeMillis() + ".mp4";
                GShareLogUtils.i(TAG,"record video outFilePath: " + outFilePath);
                intent.putExtra("path", outFilePath);
                intent.putExtra("width", getScreenWidth() );
                intent.putExtra("height", getScreenHeight());
                // From Android O the service is started as a foreground service; RecordService
                // calls startForeground first thing in onStartCommand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    mActivity.startForegroundService(intent);
                }else {
                    mActivity.startService(intent);
                }
                // Unbinds any connection left from an earlier recording before mConnection is
                // replaced.
                destroyRecordService();
                mConnection = new ServiceConnection() {
                    // mRecordService is set only here, after the bind completes;
                    // onServiceDisconnected leaves it untouched.
                    public void onServiceConnected(ComponentName componentName, IBinder service) {
                        //服务被绑定成功之后执行
                        mRecordService = ((RecordService.RecordBinder) service).getRecordService();
                    }
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
                //绑定Service
                mActivity.bindService(intent, mConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }else if (requestCode == RECORD_REQUEST_CODE) {
            // A refused consent leaves mStatus as it was.
            if (mListener != null)mListener.onStartRecordFailed("录屏权限请求失败，录屏结束");
        }
    }

    /**
     * 获取屏幕宽度
     * @return
     */
    public static int getScreenWidth(){
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int isAlignedWidth = outMetrics.widthPixels;
        // An odd width is lowered by one to stay even, e.g. 1081 becomes 1080; this is the size
        // the recorder encodes.
        if ((isAlignedWidth & 0x1) == 1) {
            isAlignedWidth -= 1;
        }
        return isAlignedWidth;
    }

    /****
     * 获取屏幕高度
     * @return
     */
    public static int getScreenHeight(){
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int isAlignedHeight = outMetrics.heightPixels;
        // Same even rounding as the width, e.g. 2341 becomes 2340.
        if ((isAlignedHeight & 0x1) == 1) {
            isAlignedHeight -= 1;
        }
        return isAlignedHeight;
    }

    private static String getSaveDirectory(Context context) {
        // Returns the app's external files dir plus /ScreenRecord/, creating the folder if needed;
        // null when storage is not mounted or the folder cannot be made, which onActivityResult
        // turns into onStartRecordFailed.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String rootDir = context.getExternalFilesDir(null).getAbsolutePath()+"/ScreenRecord/";
            File file = new File(rootDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            GShareLogUtils.i(TAG,"record video save path: " + rootDir);
            return rootDir;
        } else {
            return null;
        }
    }

    public static void destroyRecordService() {
        // Does nothing without an Activity or a connection; clearing mConnection keeps a second
        // call from unbinding the same connection again.
        if (mActivity != null && mConnection != null) {
            //解绑定RecordService
            mActivity.unbindService(mConnection);
            mConnection = null;
        }
    }

    /**
     * If the service is not bound yet, this reports failure. Status becomes STOPRECORDING and then IDLE,
     * whatever the result is.
     */
    public static boolean stopRecord() {
        boolean result = false;
        mStatus = RecordStatus.STOPRECORDING;
        // The service's own stopRecord returns false when it is not running, which also ends in
        // onEndRecordFailed.
        result = mRecordService != null && mRecordService.stopRecord();
        if (result){
            if (mListener != null)mListener.onEndRecordSuccess(outFilePath);
        }else {
            if (mListener != null)mListener.onEndRecordFailed("录屏结束失败");
        }
        mStatus = RecordStatus.IDLE;
        return result;
    }

    public static String getRecordFilePath() {
        return outFilePath;
    }

    public static int getRecordStatus() {
        // Returns the enum ordinal, IDLE 0, RECORDING 1, STOPRECORDING 2, so reordering
        // RecordStatus changes what callers receive.
        return mStatus.ordinal();
    }

    /**
     * 请求权限结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the three codes that startRecord uses are handled here.
        if (requestCode == STORAGE_REQUEST_CODE ||requestCode == AUDIO_REQUEST_CODE
                ||requestCode == AUDIO_STORAGE_REQUEST_CODE){
            // If grantResults is empty, the request was interrupted and is treated as refused.
            boolean grant = grantResults.length > 0;
            StringBuilder message = new StringBuilder();
            // Collects a name for each denied permission; with both denied the message becomes
            // 存储权限、录音权限请求失败，录屏结束, with only audio denied 录音权限请求失败，录屏结束.
            for (int i =0;i < grantResults.length;i++){
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED){
                    grant = false;
                }
                if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        message.append("存储权限");
                    }
                }else if (TextUtils.equals(permissions[i], Manifest.permission.RECORD_AUDIO)){
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        // The separator is added only when the storage name is already in the
                        // message.
                        if (message.length() > 0)message.append("、");
                        message.append("录音权限");
                    }
                }
            }
            // All granted moves on to the capture consent, as startRecord does when nothing is
            // missing.
            if (grant){
                doStart();
            }else {
                if (mListener != null)mListener.onStartRecordFailed(message + "请求失败，录屏结束");
            }
        }
    }

}
