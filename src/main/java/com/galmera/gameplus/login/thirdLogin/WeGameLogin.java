/*
 * Shows WeGame login as a full-screen dialog that hosts a WebView. onCreate sizes the window,
 * configures the WebView and loads the login page with the client id, the app id and a flag
 * telling the page whether the WeGame package is installed. The page talks back through the
 * JavaScript object registered as "wegamelogin": weGameLoginCallback passes the token and verify
 * code to LoginController.doThirdLogin and closes the dialog, while closeWindow only closes it.
 * Non-web links and .apk downloads in the page are handed to other apps through VIEW intents.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;

public class WeGameLogin extends BaseDialog {

    private int viewLayoutId;
    private Context mContext;
    private String TAG = getClass().getSimpleName();
    /**
     * Package name checked by Util.checkAppInstalled to fill the is_wegame_app_installed query
     * parameter.
     */
    private final String wegamePackName = "com.tencent.tgp";
    private String mWebViewUrl = Config.WEGAME_LOGIN_URL;

    /**
     * WeGame登录方式
     *
     * @param context
     * @param themeResId
     */
    public WeGameLogin(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The layout id is resolved by name through ResourceFinder and applied in onCreate.
        viewLayoutId = ResourceFinder.getLayoutId(this.mContext, "gl_wegame_login_page");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(viewLayoutId);
        Window window = getWindow();
        // Zero decor padding plus MATCH_PARENT width and height make the dialog fill the screen
        // instead of taking a default dialog size.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        WebView mWebView = findViewById(ResourceFinder.getId(mContext, "wv_wegame_login"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);// js交互
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes this dialog's @JavascriptInterface methods to page scripts under the name
        // wegamelogin; JavaScript must be enabled above for the page to call them.
        mWebView.addJavascriptInterface(this, "wegamelogin");
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportMultipleWindows(true); // 新建窗口支持（页面弹出窗口）
        //缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //点击打开其他app的处理
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri parse = Uri.parse(url);
                // Only http and https stay in the WebView, and any other scheme is treated as a
                // link into another app.
                if (!TextUtils.equals("https", parse.getScheme()) && !TextUtils.equals("http", parse.getScheme())) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Marks the intent BROWSABLE and clears any component and selector, so
                        // only activities that accept browsable links for this URI can receive it.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        //  FLAG_ACTIVITY_NEW_TASK 如果设置了这个标志位，那么启动一个activity时，
                        //  会先让按照Intent去找一个已经存在的Task，然后在这个Task中新开一个Activity，
                        //  而不是跟当前Activity同一个Task
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Log.debug(TAG, "shouldOverrideUrlLoading fail " + e);
                        ToastUtil.showMessage(mContext.getApplicationContext(), "请先安装应用");
                    }
                    // Returning true stops the WebView from trying to load the non-web URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                android.util.Log.e(TAG, "onPageStarted： " + System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                android.util.Log.e(TAG, "onPageFinished： " + System.currentTimeMillis());
            }
        });
        mWebView.setDownloadListener(new MyDownLoad());


        // Example: after client_id and appid from Config, the query ends in
        // is_wegame_app_installed=1 when the package is present, otherwise 0.
        String weChatUrl = mWebViewUrl + "?client_id=" + Config.WEGAME_CLIENTID +
                "&appid=" + Config.WEGAME_APPID + "&is_wegame_app_installed=" +
                (Util.checkAppInstalled(mContext, wegamePackName) ? 1 : 0);
        Log.debug(TAG, "weGameUrl: " + weChatUrl);
        mWebView.loadUrl(weChatUrl);
    }

    class MyDownLoad implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only links ending in .apk are handed to an external viewer, and other downloads are
            // ignored.
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 网页登录成功后的回调，用token进行第三方登录
     */
    @JavascriptInterface
    public void weGameLoginCallback(String token, String verifyCode) {
        Log.debug(TAG, "call from js weGameLoginCallback");
        // The context is passed as both first arguments, and the dialog closes right after handing
        // off the token.
        LoginController.getInstance().doThirdLogin(mContext, mContext, token, Config.WEGAME_COMPANYID, verifyCode);
        cancel();
    }

    /**
     * 网页内调用，关闭当前窗体
     */
    @JavascriptInterface
    public void closeWindow() {
        Log.debug(TAG, "call from js closeWindow");
        cancel();
    }

    @Override
    public void show() {
        super.show();
    }
}
