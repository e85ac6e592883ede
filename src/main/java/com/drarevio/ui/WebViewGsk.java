/*
 * Wraps a WebView so pages get a JavaScript bridge named "gsk", routing for payment links, and a
 * delayed loading dialog. initial() installs its own client decorators as the real clients once,
 * and later setWebViewClient or setWebChromeClient calls hand the caller's client to those
 * decorators instead of replacing them. loadUrl shows a loading dialog that onPageFinished hides,
 * while executeJs and in-page navigations go through super.loadUrl and skip it. The static
 * version, listener and loading settings are shared by all instances, and the first two must be
 * set before a view is built because initial() reads them then.
 */
package com.drarevio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarevio.WxPayClickListener;
import com.drarevio.api.GskWebApi;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.HashMap;
import java.util.Map;

public class WebViewGsk extends WebView implements GskWebApi.IGskApiWebSupport {
    private static final String TAG = "WebViewGsk";
    /**
     * Static, so disabling it turns the dialog off for every instance until it is enabled again;
     * showLoading checks it on each load.
     */
    private static boolean loadingEnable = true;
    private static String mSdkVersion = "";

    ViewClientDecorator webViewClient = null;
    ChromeClientDecorator webChromeClient = null;
    LoadingHandler loadingHandler;
    private static WxPayClickListener wxClickListener;
    /**
     * Sent as the Referer header when a wx.tenpay.com page is reloaded in
     * shouldOverrideUrlLoading; setWxReferer replaces it for this instance only.
     */
    private String wxReferer = "http://pay.example";
    GskWebApi webApi;

    public WebViewGsk(Context context) {
        super(context);
        initial(context);
    }

    public WebViewGsk(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    public WebViewGsk(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initial(context);
    }


    public static void setGalmeRaVersion(String version) {
        mSdkVersion = version;
    }

    public static void setWxPayClickListener(WxPayClickListener clickListener) {
        wxClickListener = clickListener;
    }

    @Override
    public void loadUrl(String url) {
        // The page load starts first; showLoading only schedules the dialog, so it appears 200 ms
        // later unless onPageFinished has already hidden it.
        super.loadUrl(url);
        showLoading();
    }

    public void setWxReferer(String referer) {
        wxReferer = referer;
    }

    /**
     * call it before loadUrl (anywhere), to set loading enable/disable
     * default: enable
     * @param enable
     */
    public static void setLoadingEnable(boolean enable) {
        loadingEnable = enable;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        Log.d(TAG, "setWebViewClient");
        // Hands the caller's client to the decorator installed in initial(), so the routing rules
        // and the loading hide keep running around it; webViewClient is null if the view was built
        // in edit mode.
        webViewClient.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        Log.d(TAG, "setWebChromeClient");
        webChromeClient.setmWebChromeClient(client);
    }

    /**
     * Returns true if the back press was consumed: the bridge is asked first, then web history;
     * with no bridge (edit mode) it returns false even when history exists.
     */
    public boolean doBackKeyClick() {
        Log.d(TAG, "doBackKeyClick");
        if (webApi != null) {
            if (webApi.doBackKeyClick()) return true;
            if (WebViewGsk.this.canGoBack()) {
                WebViewGsk.this.goBack();
                return true;
            }
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initial(final Context context) {
        // In the layout editor no bridge or clients are set up, which leaves webApi and both
        // decorators null.
        if (this.isInEditMode())
            return;

        getSettings().setJavaScriptEnabled(true);

        // The context must be an Activity or the cast throws; the static version and listener are
        // read here, so setter calls made later don't reach this view's bridge.
        webApi = new GskWebApi((Activity) context, this, mSdkVersion, wxClickListener);
        addJavascriptInterface(webApi, "gsk");

        webViewClient = new ViewClientDecorator() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading url: " + url);
                Uri uri = Uri.parse(url);
                // Any exception from starting the external app, such as no activity for the
                // scheme, is swallowed with a toast and the URL still counts as handled, so the
                // WebView never tries to load it.
                try {
                    // for alipay
                    if (url.contains("alipays://platformapi")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请确认是否安装支付宝", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // for weixin
                if ((url.startsWith("http:") || url.startsWith("https:")) && url.contains("wx.tenpay.com")) {
                    // Pages on that host are reloaded with the Referer header set from wxReferer;
                    // returning true stops the WebView's own load without that header.
                    Map<String, String> extraHeaders = new HashMap();
                    extraHeaders.put("Referer", wxReferer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }

                try {
                    if (url.startsWith("weixin://wap/pay")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请确认是否安装微信", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // Only the page's own origin loads here, where the JavaScript bridges are exposed;
                // a page of another site or scheme opens outside the app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    Uri page = Uri.parse(String.valueOf(view.getUrl()));
                    if (uri.getScheme().equals(page.getScheme()) && TextUtils.equals(uri.getEncodedAuthority(), page.getEncodedAuthority())) {
                        view.loadUrl(url);
                    } else {
                        try {
                            // If no app can handle the link, the error is only logged and nothing
                            // loads.
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                // Remaining schemes go to the outer method, which loads them with super.loadUrl
                // (no dialog) and returns true, so super is reached only if a subclass override
                // returns false.
                if (WebViewGsk.this.shouldOverrideUrlLoading(view, url))
                    return true;
                else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished");
                // Hides the dialog before the wrapped client's callback runs; a page that finishes
                // within 200 ms of loadUrl never shows it.
                WebViewGsk.this.hideLoading();
                super.onPageFinished(view, url);
            }
        };
        webChromeClient = new ChromeClientDecorator() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged");
                super.onProgressChanged(view, newProgress);
            }
        };

        // Only these two super calls install real clients; the public setters never do, so the
        // decorators stay in place.
        super.setWebViewClient(webViewClient);
        super.setWebChromeClient(webChromeClient);

    }

    @Override
    public void executeJs(String script) {
        // Uses super.loadUrl so that running a script, such as a javascript: URL, doesn't trigger
        // the loading dialog.
        super.loadUrl(script);
    }

    @SuppressWarnings("unused")
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Goes through super.loadUrl for the same reason, so navigations handled inside the page
        // don't pop the dialog.
        super.loadUrl(url);
        return true;
    }

    protected void showLoading() {
        Log.d(TAG, "showLoading");
        if (!loadingEnable)
            return;
        // Only one handler exists at a time; a second loadUrl before the page finishes keeps the
        // pending dialog instead of scheduling another.
        if (loadingHandler != null)
            return;

        loadingHandler = new LoadingHandler(this);
        loadingHandler.showLoading();
    }

    protected void hideLoading() {
        Log.d(TAG, "hideLoading");
        if (loadingHandler != null) {
            loadingHandler.hideLoading();
            // Clearing the field lets the next loadUrl create a fresh handler.
            loadingHandler = null;
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * the delayed callback runs on that thread, normally the UI thread.
     */
    static class LoadingHandler extends Handler {
        public LoadingHandler(WebViewGsk webView) {
            this.webView = webView;
        }

        ProgressDialog progressDialog;
        WebViewGsk webView;
        Runnable callback;

        @SuppressWarnings("deprecation")
        public void showLoading() {
            Log.e(TAG, "showLoading");
            callback = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog == null)
                        progressDialog = new ProgressDialog(webView.getContext());
                    progressDialog.show();
                    // The layout is set after show() because the dialog installs its own layout
                    // when first shown; the layout must hold an ImageView with the img_icon id and
                    // the background must be a frame animation, or the casts fail.
                    progressDialog.setContentView(ResourceFinder.getId(webView.getContext(), "R.layout.youyun_web_view_loading"));
                    ImageView iv = (ImageView) progressDialog.findViewById(ResourceFinder.getId(webView.getContext(), "R.id.img_icon"));
                    iv.setBackgroundResource(ResourceFinder.getId(webView.getContext(), "R.anim.youyun_loading_icon"));
                    final AnimationDrawable frameAnimation = (AnimationDrawable) iv.getBackground();
                    // start the frame animation once the view is attached
                    iv.post(new Runnable() {
                        public void run() {
                            frameAnimation.start();
                        }
                    });
                }
            };
            // The 200 ms delay keeps fast loads from flashing the dialog.
            postDelayed(callback, 200);
        }

        public void hideLoading() {
            Log.e(TAG, "hideLoading");
            // Removing the callback cancels a dialog not yet shown; dismiss covers the case where
            // it has already appeared.
            removeCallbacks(callback);
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

}
