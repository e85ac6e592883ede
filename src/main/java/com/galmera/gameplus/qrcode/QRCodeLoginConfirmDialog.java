/*
 * Shows a full-screen dialog that asks the user to confirm a login request tied to a scanned code
 * key. The scan activity builds it, passes the prompt text and code key through setInitData, and
 * then shows it; onCreate inflates the layout and wires the two buttons. Closing tells the server
 * the login was cancelled, but only when a key is set, and reports a cancellation through the
 * shared callback held in QRCodeStaticField. Confirming posts the key to the confirm URL and
 * forwards the response code and body to that same callback on the UI thread. The back key is
 * consumed, so the dialog cannot be dismissed that way.
 */
package com.galmera.gameplus.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrizo.sdk.common.Constants;
import com.velrizo.sdk.common.GHomeApiBase;
import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.StringUtils;
import com.brarizo.eventcollection.EventViewUtil;

import java.util.HashMap;
import java.util.Map;

public class QRCodeLoginConfirmDialog extends Dialog {
    /**
     * Resolved by resource name at construction so onCreate only has to inflate it.
     */
    private int initLayoutId;
    /**
     * Hosting activity, used for resource lookups, as the request context, and to post results
     * back to the UI thread.
     */
    private final Activity context;
    private String mLoginGameName;
    private String mQrCodeStr;

    /**
     * Registers the activity as owner so the dialog is tied to that activity's window.
     */
    QRCodeLoginConfirmDialog(Activity activity, int theme) {
        super(activity, theme);
        this.context = activity;
        this.setOwnerActivity(activity);
        this.initLayoutId = ResourceFinder.getLayoutId(context, "gl_qrcode_login_confirm");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back press, so the user must pick close or confirm and a
        // result is always reported.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fire-and-forget server notice; the callback ignores whatever the server returns.
     */
    private void reportCancelLogin(){
        Log.d("QRLoginConfirmDialog", "call reportCancelLogin");
        ServerApi.cancelScanLogin(context, context, mQrCodeStr, new HttpCallback() {
            @Override
            public void callback(int errCode, String errResp, Map<?, ?> data) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.initLayoutId);
        init();
    }

    /**
     * Reads mLoginGameName when the dialog is first shown, so setInitData must run before show()
     * or the label stays empty.
     */
    private void init() {
        ImageView close_Btn = findViewById(ResourceFinder.getId(context, "login_close"));
        TextView login_confirm_Btn = findViewById(ResourceFinder.getId(context, "login_confirm"));
        TextView tv_game_name = findViewById(ResourceFinder.getId(context, "tv_tip_game_name"));
        ImageView imageView = this.findViewById(ResourceFinder.getId(context, "iv_logo"));
        ImageLoader.showImage(context, imageView, Config.BRAND_LOGO, true);

        tv_game_name.setText(mLoginGameName);
        close_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty key skips the server notice, but the host still gets the cancel
                // callback below.
                if(!StringUtils.isEmpty(mQrCodeStr)){
                    reportCancelLogin();
                }
                Map<String, String> callBackData = new HashMap<>();
                callBackData.put("qrdata", "");
                // Reports the cancellation with an empty qrdata value to the host activity and
                // callback stored in QRCodeStaticField.
                GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_CANCELED, "二维码扫描取消", callBackData, "scanQRCode");
                dismiss();
            }
        });

        login_confirm_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the key as a form body with an empty signature argument.
                GamePlus.my_doPostRequest(this, context, QRCodeStaticField.getQrCodeScanLoginConfirmUrl(), "codeKey="+ mQrCodeStr, "", new HttpCallback() {
                    @Override
                    public void callback(int errCode, String errResp, Map<?, ?> data) {
                        // Dismisses on any response, success or failure, before the result is
                        // forwarded.
                        dismiss();
                        if(errCode == 0) {
                            // The HTTP callback may arrive off the main thread, so delivery to the
                            // host is posted to the UI thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> callBackData = new HashMap<>();
                                    // respcode carries the numeric code as text, for example 0
                                    // becomes "0", and qrdata carries the raw response body.
                                    callBackData.put("respcode", "" + errCode);
                                    callBackData.put("qrdata", errResp);
                                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_LOGIN_SUCCESS, errResp, callBackData, "scanQRCode");
                                }
                            });
                        } else{
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> callBackData = new HashMap<>();
                                    callBackData.put("respcode", "" + errCode);
                                    callBackData.put("qrdata", errResp);
                                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback, Constants.ERROR_CODE_QR_LOGIN_SUCCESS, errResp, callBackData, "scanQRCode");
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Must be called before show(), because init() copies the game name into the view only once.
     */
    void setInitData(String loginGame, String qrcodeStr) {
        // 游戏名
        mLoginGameName = loginGame;
        // 二维码
        mQrCodeStr = qrcodeStr;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Passes each touch to the event reporter with the window's decor view, or null when there
        // is no window, then dispatches it normally.
        EventViewUtil.report(getWindow() != null ? getWindow().getDecorView() : null, ev);
        return super.dispatchTouchEvent(ev);
    }

}
