/*
 * Forwards progress, close-window, alert and confirm events to the client set by
 * setmWebChromeClient. With no client set, progress and close events are dropped and alert and
 * confirm fall back to WebChromeClient's own handling.
 */
package com.drarevio.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The WebChromeClient WebViewGsk installs: hands the page's window, alert and confirm calls to the client its owner sets. */
public class ChromeClientDecorator extends WebChromeClient {
    /**
     * Null until set; it can be replaced at any time, and later events go to the new client.
     */
    private WebChromeClient client;

    public void setmWebChromeClient(WebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (client != null) client.onProgressChanged(view, newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (client != null) client.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning the framework default (false) lets the WebView show its own alert; confirm at
        // the next override works the same way.
        return client != null ? client.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return client != null ? client.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }
}
