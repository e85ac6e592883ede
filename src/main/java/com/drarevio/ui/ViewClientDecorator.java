package com.drarevio.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The WebViewClient WebViewGsk installs: its own routing first, then the client the page's owner sets. */
public class ViewClientDecorator extends WebViewClient {
    private WebViewClient client;

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return client != null && client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (client != null) client.onPageFinished(view, url);
    }
}
