/*
 * Shows a picture captcha page in a WebView dialog and hands its result to an IEmailDialog as one
 * string. The page comes from Domain.WLOGIN_PIC_HOST with the caller's captchaParams, platform=1
 * and the system language. It answers through the jsBridge object's AuthCallback, which turns the
 * JSON into a string, posts it to onDialogDismiss on the UI thread, and dismisses the dialog. An
 * empty string means there is no usable result.
 */
package com.galmera.google.login.email;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.android.utils.SystemInfo;
import com.galmera.android.utils.json.JsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.google.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PicCaptchaDialog extends Dialog {
    private static final String TAG = PicCaptchaDialog.class.getSimpleName();

    private final IEmailDialog iEmailDialog;
    private final Context mContext;
    /**
     * Put into the query string exactly as given, without URL encoding.
     */
    private final String captchaParams;

    private WebView mWebView;

    public PicCaptchaDialog(Context context, String captchaParams,IEmailDialog iEmailDialog) {
        super(context, ResourceFinder.getId(context, "R.style.GLCustomDialog"));
        this.mContext = context;
        this.captchaParams = captchaParams;
        this.iEmailDialog = iEmailDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceFinder.getLayoutId(mContext, "g_dialog_pic_captcha"));

        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebView = (WebView)findViewById(ResourceFinder.getId(mContext, "webView"));
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);// 启用JS脚本

        // 添加JS交互接口。js调用本类中java代码用
        mWebView.addJavascriptInterface(new PicCaptchaJsBridge(), "jsBridge");
        String url = Domain.WLOGIN_PIC_HOST + "/captcha?"
                + "captchaParams=" + captchaParams
                + "&"
                + "platform=1&lang="+ SystemInfo.getSysLang(mContext);
        Log.debug(TAG, "url："+url);
        mWebView.loadUrl(url);

        // A navigation is loaded only when its scheme and host match the captcha host; anything
        // else is logged and dropped. Returning true in both cases keeps the WebView from
        // following any link on its own.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (isCaptchaOrigin(request.getUrl())) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    Log.debug(TAG, "blocked url：" + request.getUrl());
                }
                return true;
            }
        });
        // Cancelling reports an empty string, the same result as a rejected captcha. dismiss()
        // does not fire this listener, so the non-zero code and JSON error paths report it themselves.
        setOnCancelListener(di -> iEmailDialog.onDialogDismiss(""));
    }

    private static boolean isCaptchaOrigin(Uri uri) {
        Uri base = Uri.parse(String.valueOf(Domain.WLOGIN_PIC_HOST));
        return uri != null && base.getHost() != null
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(uri.getScheme());
    }

    private class PicCaptchaJsBridge{
        /**
         * 图片人机校验回调
         * @param data  返回的Json
         */
        @JavascriptInterface
        public void AuthCallback(String data){
            // WebView calls JavaScript interface methods on a background thread, which is why
            // onCallBack posts the result to the UI thread.
            Log.debug(TAG, "AuthCallback--data: "+data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Only code 0 yields a real result. A non-zero code shows that code in a toast and
                // reports "". A missing code makes getInt throw in the else branch, so the catch
                // reports "".
                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                    String jsonString = JsonUtil.handleCaptureRes(jsonObject.getString("data"));
                    Log.debug(TAG, "handleCaptureRes_res: " + jsonString);
                    // A one-character result other than "0" is treated as a failure and reported
                    // as "". "0" itself and any longer string are passed on unchanged.
                    if (jsonString.length() == 1 && !"0".equals(jsonString)) {
                        Log.debug(TAG, "res_ret: " + jsonString);
                        onCallBack("");
                    } else {
                        Log.debug(TAG, "res: " + jsonString);
                        onCallBack(jsonString);
                    }
                } else {
                    GToast.showToast(mContext, "code: " + jsonObject.getInt("code"), false);
                    onCallBack("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.debug(TAG, "errMsg: " + e.getMessage());
                onCallBack("");
            }
            // Runs after every branch, so the dialog closes whatever the page returned.
            dismiss();
        }
    }

    private void onCallBack(final String callback){
        ThreadUtil.runOnUiThread(mContext, new Runnable() {
            @Override
            public void run() {
                iEmailDialog.onDialogDismiss(callback);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //此处进行拦截，可以重写WebView的返回事件，如果用浏览器返回则屏蔽系统的Back键功能，如果WebView返回，则WebView退回至上一步
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed(){
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }
    }

}
