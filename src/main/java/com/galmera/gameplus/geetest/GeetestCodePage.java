/*
 * Shows a themed dialog holding a Geetest button that runs a pattern-2 captcha, marked unbind in
 * the comments, checks the result through LoginController and reports the outcome to an optional
 * ErrorCallback. onCreate inflates the layout and finds the button before customVerity wires it to
 * a new GT3GeetestUtils. onStop destroys that utils object and onStart rebuilds it, so it exists
 * only while the dialog is started. The verified flag links the server result to onClosed, so
 * closing the captcha after success is not reported as a cancellation.
 */
package com.galmera.gameplus.geetest;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.views.GT3GeetestButton;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.impl.object.CaptchaGInfo;
import com.galmera.gameplus.impl.object.GTData;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.gson.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestCodePage extends Dialog {
    private final int initLayoutId;
    private String TAG = GeetestCodePage.class.getSimpleName();
    private ErrorCallback mCallback;
    private GT3GeetestButton geetestButton;
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;
    private String phone;
    private String callType;
    /**
     * JSON text given to the library as first-step data when the button is pressed.
     */
    private String captchaPicData;
    private Context context;
    private String guid;
    /**
     * Set only on a zero verify result; onClosed reads it to decide whether to report
     * cancellation.
     */
    private boolean verified = false;

    public GeetestCodePage(Context context, String captchaPicData, String guid, String phone, String callType, ErrorCallback mCallback) {
        // Theme and layout are looked up by resource name when the page is constructed.
        super(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));

        this.context = context;
        initLayoutId = ResourceFinder.getLayoutId(context, "geetest_validate");
        this.guid = guid;
        this.phone = phone;
        this.callType = callType;
        this.captchaPicData = captchaPicData;
        this.mCallback = mCallback;
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button must be found before customVerity runs, because customVerity hands it the
        // utils object.
        setContentView(initLayoutId);
        geetestButton = (GT3GeetestButton) findViewById(ResourceFinder.getId(context, "btn_geetest"));
        customVerity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already built the utils before the first onStart, so this only runs after
        // onStop destroyed them, for example when the dialog is shown again.
        if (gt3GeetestUtils == null) {
            customVerity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gt3GeetestUtils != null) {
            // Dismissing the page, as both verify branches do, runs onStop, so the library objects
            // are torn down here and rebuilt by onStart if the page is shown again.
            gt3GeetestUtils.destory();
            gt3GeetestUtils = null;
        }
    }

    /**
     * Replaces the utils and config with fresh objects each time; unlike the bind flow it does not
     * start at once but waits for geetestButton, which receives the utils at the end.
     */
    private void customVerity() {
        gt3GeetestUtils = new GT3GeetestUtils(context);

        gt3ConfigBean = new GT3ConfigBean();
        // 设置验证模式，1：bind，2：unbind
        gt3ConfigBean.setPattern(2);
        // 设置点击灰色区域是否消失
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        // 设置请求的connectTimeout
        gt3ConfigBean.setTimeout(10000);
        // 设置WebView的超时
        gt3ConfigBean.setWebviewTimeout(10000);

        gt3ConfigBean.setLang("zh");

        // 设置监听
        gt3ConfigBean.setListener(new GT3Listener() {
            @Override
            public void onDialogReady(String s) {
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->" + s);
            }

            @Override
            public void onReceiveCaptchaCode(int i) {
                Log.e(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->" + i);
            }

            @Override
            public void onDialogResult(String s) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String geetestSecCode = jsonObject.getString(GEETEST_SECCODE);
                    String geetestValidate = jsonObject.getString(GEETEST_VALIDATE);
                    String geetestChallenge = jsonObject.getString(GEETEST_CHALLENGE);
                    CaptchaGInfo info = new CaptchaGInfo();

                    GTData gtData = new GTData();
                    gtData.setChallenge(geetestChallenge);
                    gtData.setValidate(geetestValidate);
                    gtData.setSeccode(geetestSecCode);
                    info.gtData = gtData;
                    // The three values go into GTData inside CaptchaGInfo and are serialised with
                    // Gson, so the verify call gets one JSON string.
                    String captchaInfoJsonData = GsonUtil.toJson(info);
                    Log.e(TAG, "captchaInfoJsonData: " + captchaInfoJsonData);
                    // Uses the dialog's own context and the fixed type value 4, with this page as
                    // the first argument.
                    LoginController.getInstance()
                            .doCheckCodeVerify(GeetestCodePage.this, getContext(),
                                    4, guid,
                                    captchaInfoJsonData, phone
                                    , callType, false, new CheckCodeCallback() {
                                        @Override
                                        public void callback(int retCode, String errMsg, String retData,
                                                             String url) {
                                            com.galmera.gameplus.utils.log.Log.debug(TAG, "doCheckCodeLogin Callback," + "code = " + retCode
                                                    + ",message = " + errMsg
                                                    + ",url = " + url);
                                            if (retCode == 0) {
                                                // Set before anything closes the library dialog, so
                                                // a later onClosed sees success and stays silent.
                                                verified = true;
                                                // Must come before dismiss: dismissing runs onStop,
                                                // which destroys gt3GeetestUtils and sets the field
                                                // to null.
                                                gt3GeetestUtils.showSuccessDialog();
                                                dismiss();
                                                Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
                                                if (mCallback != null) {
                                                    mCallback.callback(0, "验证成功");
                                                }
                                            } else {
                                                // Any nonzero code closes the page without calling
                                                // mCallback from here.
                                                dismiss();
                                            }
                                        }
                                    });
                } catch (JSONException e) {
                    // A result missing any of the three keys is only printed; the page stays open
                    // and no verify request is sent.
                    e.printStackTrace();
                }

            }

            @Override
            public void onStatistics(String s) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->" + s);
            }

            @Override
            public void onClosed(int i) {
                Log.e(TAG, "GT3BaseListener-->onClosed-->" + i);
                // Reports -1 only when no successful verify has been seen, so closing after
                // success leaves the caller with a single success callback.
                if (mCallback != null && !verified) {
                    mCallback.callback(-1, "验证取消");
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->" + s);
            }

            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
            }

            @Override
            public void onButtonClick() {
                JSONObject mJSONObject = null;
                try {
                    // Unparseable data is printed and null is passed to setApi1Json.
                    mJSONObject = new JSONObject(captchaPicData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gt3ConfigBean.setApi1Json(mJSONObject);
                gt3GeetestUtils.getGeetest();
            }
        });

        gt3GeetestUtils.init(gt3ConfigBean);

        //设置gt3GeetestUtils
        geetestButton.setGeetestUtils(gt3GeetestUtils);

    }

    /**
     * Keys read from the result string in onDialogResult.
     */
    private static final String GEETEST_SECCODE = "geetest_seccode";
    private static final String GEETEST_VALIDATE = "geetest_validate";
    private static final String GEETEST_CHALLENGE = "geetest_challenge";
}
