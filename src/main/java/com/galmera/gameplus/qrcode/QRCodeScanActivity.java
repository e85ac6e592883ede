/*
 * Runs the camera preview with zxing's CaptureActivityHandler, decodes QR codes and routes each
 * result to a login or a pay flow. onCreate prepares CameraManager and the close button. onResume
 * opens the camera at once if the surface already exists, otherwise when surfaceCreated fires.
 * onPause stops decoding and releases the camera. handleDecode expects text shaped like
 * prompt?type=X&codeKey=Y: "pay" posts a signed confirmation and returns order data through the
 * shared callback in QRCodeStaticField. "login" fetches a prompt and replaces this activity with
 * the confirm dialog. Rejected or failed scans report ERROR_CODE_QR_RESULT and rebuild the decode
 * handler after one second so scanning resumes.
 */
package com.galmera.gameplus.qrcode;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.velrizo.sdk.common.BaseActivity;
import com.velrizo.sdk.common.Constants;
import com.velrizo.sdk.common.GHomeApiBase;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = QRCodeScanActivity.class.getSimpleName();

    /**
     * Drives decoding; null while paused or between a rejected scan and its delayed rebuild.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Tracks whether the preview surface exists, so the camera is opened exactly once per surface.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and handed unchanged to each new CaptureActivityHandler,
     * together with characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Created in onCreate, poked on each decode and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each resume from the ringer mode.
     */
    private boolean playBeep;
    /**
     * Applied to both the left and the right channel of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Persists across scans and is overwritten only when a scan carries a non-empty type
     * parameter.
     */
    private String mScanType = ""; // 关注码类型
    /**
     * Stays set after a scan, so the close and back paths can tell the server to cancel that key.
     */
    private String mCodeKey = "";  // 关注码
    private String mPromote = "";   // 登录二维码的提示语

    /**
     * 取消登录二维码的扫码登录确认界面
     */
    private void reportCancelLogin(){
        Log.d(TAG, "call reportCancelLogin");

        // The activity serves as both context arguments; the server's answer is ignored.
        ServerApi.cancelScanLogin(this, this, mCodeKey, new HttpCallback() {
            @Override
            public void callback(int errCode, String errResp, Map<?, ?> data) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the cancellation and then lets default back handling run. From the UI thread,
        // runOnUiThread runs the task immediately.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!StringUtils.isEmpty(mCodeKey)){
                        reportCancelLogin();
                    }

                    Map<String, String> callBackData = new HashMap<>();
                    callBackData.put("respcode", "");
                    callBackData.put("qrdata", "");
                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_CANCELED, Constants.getErrorMsg(Constants.ERROR_CODE_QR_CANCELED), callBackData, "");
                    
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CameraManager is initialised below, before onResume and onPause reach it through
        // CameraManager.get().
        setContentView(ResourceFinder.getLayoutId(QRCodeScanActivity.this, "gl_qrcodescan_activity"));
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(ResourceFinder.getId(QRCodeScanActivity.this, "viewfinder_content"));

        TextView btn_close = (TextView) findViewById(ResourceFinder.getId(QRCodeScanActivity.this, "btn_close"));
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!StringUtils.isEmpty(mCodeKey)){
                            reportCancelLogin();
                        }

                        Map<String, String> callBackData = new HashMap<>();
                        callBackData.put("qrdata", "");
                        // finish() only schedules the teardown, so the callback below still runs
                        // in this pass.
                        finish();
                        GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_CANCELED, "二维码扫描取消", callBackData, "scanQRCode");
                    }
                });
            }
        });

        // Stays false until surfaceCreated, so the first onResume registers the callback instead
        // of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        scanInit();
    }

    /**
     * Runs on every resume. A surface that survived the pause lets the camera reopen directly;
     * otherwise this activity waits as the surface callback.
     */
    private void scanInit(){
        SurfaceView surfaceView = (SurfaceView) findViewById(ResourceFinder.getId(QRCodeScanActivity.this, "scanner_view"));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; a missing audio service leaves it on.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Creates the player only the first time, because it does nothing once mediaPlayer is set.
        initBeepSound();
        vibrate = true;
    }

    private boolean vibrate;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode loop before the camera closes. Clearing the field lets initCamera
        // create a fresh handler on resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Releases the camera on every pause; scanInit reopens it on resume.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Rejected scans report the error code and schedule a new CaptureActivityHandler after
     * 1000 ms so decoding starts again.
     */
    public void handleDecode(Result result) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();        
        // Splits on a literal '?'. String.split drops trailing empty strings, so "abc?" also
        // yields one element and is rejected.
        String[] promoteStr_all = result.getText().split("[?]");

        // Reports the error, leaves handler as it is, and builds a new one after 1000 ms so the
        // next frame can be decoded.
        if(promoteStr_all.length < 2){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> callBackData = new HashMap<>();
                    callBackData.put("respcode", "");
                    callBackData.put("qrdata", Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT));
                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_RESULT, Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT), callBackData, "scanQRCode");
                    
                }
            });
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler = null;
                    handler = new CaptureActivityHandler(QRCodeScanActivity.this, decodeFormats, characterSet);
                }
            }, 1000);
            return;
        }

        String promoteStr = promoteStr_all[0];

        // Only the first two '&' parts are read: the first is taken as the type and the second as
        // the code, whatever their names.
        String[] paramsStrAll = promoteStr_all[1].split("[&]");

        // With fewer than two parts, mScanType keeps its previous value and codeStr stays null, so
        // the scan ends in the rejection at the bottom.
        if(paramsStrAll.length < 2){
            paramsStrAll = null;
        }

        // 关注码
        String codeStr = null;

        // type为扫码类型
        if(paramsStrAll != null){
            // 关注码类型
            String type = paramsStrAll[0];

            // The type part is read by position, so any key name works; "type" or "type=" has no
            // value after '=' and becomes "unknown".
            if(type != null && !type.equals("")){
                if(type.split("=").length >= 2)
                    mScanType = type.split("=")[1];
                else
                    mScanType = "unknown";
            }

            codeStr = paramsStrAll[1];
        }

        // Any type other than "login" or "pay", including the initial empty string, is rejected
        // and scanning restarts after one second.
        if(!mScanType.equals("login") && !mScanType.equals("pay")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> callBackData = new HashMap<>();
                    callBackData.put("respcode", "");
                    callBackData.put("qrdata", Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT));
                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_RESULT, Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT), callBackData, "scanQRCode");
                    
                }
            });
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler = null;
                    handler = new CaptureActivityHandler(QRCodeScanActivity.this, decodeFormats, characterSet);
                }
            }, 1000);
            return;
        }

        // params与type,code
        String[] params;

        if(codeStr != null){
            params = codeStr.split("=");
        }else{
            params = new String[0];
        }

        // Needs exactly "codeKey=value". "codeKey=a=b" splits into three parts and falls through
        // to the rejection below.
        if(params.length == 2 && params[0].equals("codeKey")) {
            mCodeKey = params[1];

            if(mScanType.equals("pay")){
                // The signature is taken over the raw qrcodeExtend, while the request body carries
                // its EncoderUtil-encoded form.
                String sign = SignUtil.sign(Config.RANDOM_KEY, "codeKey=" + mCodeKey + "&qrcodeExtend=" + QRCodeStaticField.qrcodeExtend);
                GamePlus.my_doPostRequest(this, this, QRCodeStaticField.getConfirmPayQRCodeUrl(), "codeKey="+ mCodeKey +"&qrcodeExtend="+ EncoderUtil.encode(QRCodeStaticField.qrcodeExtend), sign, new HttpCallback() {
                    @Override
                    public void callback(int errCode, String errResp, Map<?, ?> data) {
                        // On success the "data" entry is parsed as JSON; optString returns "" for
                        // any missing field.
                        if (errCode == 0) {
                            // 扫描成功后的回调
                            try {
                                String dataStr = (String) data.get("data");
                                final JSONObject json = new JSONObject(dataStr);
                                final String gameOrder = json.optString("gameOrder");
                                final String areaId = json.optString("areaId");
                                final String productId = json.optString("productId");
                                final String extend = json.optString("ext");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // qrdata becomes a JSON object holding the scanned key and
                                        // the server's "ext" value.
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("GHOME_CODE_KEY", mCodeKey);
                                            jsonObject.put("GHOME_EXTEND", extend);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        Map<String, String> callBackData = new HashMap<>();
                                        callBackData.put("respcode", "" + errCode);
                                        callBackData.put("qrdata", jsonObject.toString());
                                        callBackData.put("orderid", gameOrder);
                                        callBackData.put("areaid", areaId);
                                        callBackData.put("productid", productId);
                                        GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_PAY_SUCCESS, Constants.getErrorMsg(Constants.ERROR_CODE_QR_PAY_SUCCESS), callBackData, "scanQRCode");
                                        // Closes the scanner only after a successful pay result
                                        // has been delivered.
                                        finish();
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> callBackData = new HashMap<>();
                                    callBackData.put("respcode", "" + errCode);
                                    // qrdata carries the message for the server's own code, while
                                    // the reported code stays ERROR_CODE_QR_RESULT.
                                    callBackData.put("qrdata", Constants.getErrorMsg(errCode));
                                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_RESULT, Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT), callBackData, "scanQRCode");
                                    
                                }
                            });
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler = null;
                                    handler = new CaptureActivityHandler(QRCodeScanActivity.this, decodeFormats, characterSet);
                                }
                            }, 1000);
                        }
                    }
                });
            }else{
                // Unlike the pay request, this body sends extend unencoded and passes an empty
                // signature.
                GamePlus.my_doPostRequest(this, this, QRCodeStaticField.getQrCodeScanResultUrl(), "codeKey="+ mCodeKey +"&extend="+ QRCodeStaticField.qrcodeExtend, "", new HttpCallback() {
                    @Override
                    public void callback(int errCode, String errResp, Map<?, ?> data) {
                        if (errCode == 0) {
                            // 扫描成功后的回调
                            if (data != null) {
                                try {
                                    String dataStr = (String) data.get("data");
                                    final JSONObject json = new JSONObject(dataStr);
                                    // 拿到的提示语
                                    mPromote = json.optString("prompt");

                                    // The activity closes with no animation, and the dialog is
                                    // shown on the host activity from QRCodeStaticField, so it
                                    // outlives this scanner.
                                    if(mScanType.equals("login")) {
                                        // 接入登录 关注码的二维码
                                        finish();
                                        // 去掉结束当前Activity时的动画
                                        overridePendingTransition(0,0);      
                                        QRCodeLoginConfirmDialog dialog = new QRCodeLoginConfirmDialog(QRCodeStaticField.qrcodeActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                        dialog.setInitData(mPromote, mCodeKey);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Map<String, String> callBackData = new HashMap<>();
                                                callBackData.put("respcode", "" + errCode);
                                                callBackData.put("qrdata", Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT));
                                                GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_RESULT, Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT), callBackData, "scanQRCode");
                                                
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    com.galmera.gameplus.utils.log.Log.error(TAG, e.getMessage());
                                }
                            }
                        }else{
                            Map<String, String> callBackData = new HashMap<>();
                            callBackData.put("respcode", "" + errCode);
                            callBackData.put("qrdata", errResp);
                            GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_RESULT, Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT), callBackData, "scanQRCode");
                            
                        }
                    }
                });
                // Scheduled right after the request is posted, whatever the response, so the
                // decode handler is rebuilt one second later.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler = null;
                        handler = new CaptureActivityHandler(QRCodeScanActivity.this, decodeFormats, characterSet);
                    }
                }, 1000);
            }

            return;
        }

        // Reached when the type is valid but the code part is missing or is not a single
        // codeKey=value pair.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> callBackData = new HashMap<>();
                callBackData.put("respcode", "");
                callBackData.put("qrdata", Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT));
                GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_RESULT, Constants.getErrorMsg(Constants.ERROR_CODE_QR_RESULT), callBackData, "scanQRCode");
                
            }
        });
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                handler = null;
                handler = new CaptureActivityHandler(QRCodeScanActivity.this, decodeFormats, characterSet);
            }
        }, 1000);
    }

    /**
     * If the camera fails to open, the method returns with handler still null, so no decoding
     * starts. The null check keeps a running handler from being replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated surfaceCreated opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface before opening the camera.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while paused or while a rebuild is pending.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Plays the "zxbeep" raw resource at BEEP_VOLUME. If preparation throws IOException, the
     * player is dropped and scans stay silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(ResourceFinder.getRawId(QRCodeScanActivity.this, "zxbeep"));
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Beeps only when it is enabled and the player was prepared; vibrates for VIBRATE_DURATION
     * when a vibrator service exists.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    /**
     * Rewinds after each play so the next start() begins the beep from the start.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
