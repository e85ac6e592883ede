/*
 * Runs a Geetest captcha in pattern 1, which the comments mark as bind, and sends the solved
 * result to LoginController for checking. customVerity builds the config and listener, initialises
 * GT3GeetestUtils and starts the custom flow at once. The listener's onButtonClick feeds
 * captchaData to the library as first-step data, and onDialogResult turns the solved captcha into
 * JSON for doCheckCodeVerify. Only a zero result code reaches the caller's ErrorCallback.
 */
package com.galmera.gameplus.geetest;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.galmera.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.impl.object.CaptchaGInfo;
import com.galmera.gameplus.impl.object.GTData;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.utils.gson.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestCodeBind {

    /**
     * Keys read from the JSON string the library passes to onDialogResult; all three must be
     * present or no verification is sent.
     */
    private static final String GEETEST_SECCODE = "geetest_seccode";
    private static final String GEETEST_VALIDATE = "geetest_validate";
    private static final String GEETEST_CHALLENGE = "geetest_challenge";
    private String TAG = GeetestCodeBind.class.getSimpleName();
    /**
     * Optional; it is only told of success, with code 0, and hears nothing on failure or
     * cancellation.
     */
    private ErrorCallback mCallback;
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;
    private String phone;
    private String callType;
    /**
     * JSON text handed to the library in onButtonClick as the first-step response; it is not
     * parsed before then.
     */
    private String captchaData;
    private Context context;
    private String guid;

    public GeetestCodeBind(Context context, String captchaData, String guid, String phone, String callType, ErrorCallback mCallback) {
        this.context = context;
        this.guid = guid;
        this.phone = phone;
        this.callType = callType;
        this.captchaData = captchaData;
        this.mCallback = mCallback;
    }

    /**
     * Each call replaces gt3GeetestUtils and gt3ConfigBean with fresh objects and begins the flow
     * immediately; the listener reads these fields rather than copies, so a later call redirects
     * earlier listeners to the new objects.
     */
    public void customVerity() {
        gt3GeetestUtils = new GT3GeetestUtils(context);

        gt3ConfigBean = new GT3ConfigBean();
        // 设置验证模式，1：bind，2：unbind
        gt3ConfigBean.setPattern(1);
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
                // The library dialog is closed before the server check starts, whatever the
                // check's outcome.
                gt3GeetestUtils.dismissGeetestDialog();
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String geetestSecCode = jsonObject.getString(GEETEST_SECCODE);
                    String geetestValidate = jsonObject.getString(GEETEST_VALIDATE);
                    String geetestChallenge = jsonObject.getString(GEETEST_CHALLENGE);
                    // The three values are nested as gtData inside CaptchaGInfo and serialised
                    // with Gson, giving the single string the verify call receives as captcha
                    // data.
                    CaptchaGInfo info = new CaptchaGInfo();

                    GTData gtData = new GTData();
                    gtData.setChallenge(geetestChallenge);
                    gtData.setValidate(geetestValidate);
                    gtData.setSeccode(geetestSecCode);
                    info.gtData = gtData;
                    String captchaInfoJsonData = GsonUtil.toJson(info);
                    Log.e(TAG, "captchaInfoJsonData: " + captchaInfoJsonData);
                    // Sends this object with the fixed type value 4, the guid, phone and callType,
                    // and a false flag.
                    LoginController.getInstance()
                            .doCheckCodeVerify(GeetestCodeBind.this, context,
                                    4, guid,
                                    captchaInfoJsonData, phone
                                    , callType, false, new CheckCodeCallback() {
                                        @Override
                                        public void callback(int retCode, String errMsg, String retData,
                                                             String url) {
                                            com.galmera.gameplus.utils.log.Log.debug(TAG, "doCheckCodeLogin Callback," + "code = " + retCode
                                                    + ",message = " + errMsg
                                                    + ",url = " + url);
                                            // A nonzero code is only logged; the caller gets no
                                            // callback and no toast.
                                            if (retCode == 0) {
                                                Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
                                                if (mCallback != null) {
                                                    mCallback.callback(0, "验证成功");
                                                }
                                            }
                                        }
                                    });
                } catch (JSONException e) {
                    // A missing key or malformed result is only printed; no verify request is made
                    // and mCallback is not called.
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
                    // If captchaData cannot be parsed, the exception is printed and null is passed
                    // on to setApi1Json.
                    mJSONObject = new JSONObject(captchaData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gt3ConfigBean.setApi1Json(mJSONObject);
                gt3GeetestUtils.getGeetest();
            }
        });

        // The bean, listener included, is complete before init receives it; startCustomFlow then
        // begins the flow without any button view.
        gt3GeetestUtils.init(gt3ConfigBean);
        // 开启验证
        gt3GeetestUtils.startCustomFlow();
    }

}
