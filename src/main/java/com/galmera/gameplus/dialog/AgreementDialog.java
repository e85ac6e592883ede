/*
 * Loads the set content into the wv_agreement WebView when the dialog is created: text beginning
 * with http:, https: or file: in any letter case is loaded as a URL, anything else as inline HTML.
 * Content must be set before the first show, because onCreate reads it only once.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.gameplus.utils.ResourceFinder;

/** Shows an agreement page (a URL, or the agreement's HTML itself) with a close button. */
public class AgreementDialog extends BaseDialog {
    private String content;

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setContentUrl(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_agreement_dialog"));
        WebView web = findViewById(ResourceFinder.getId(getContext(), "wv_agreement"));
        // With a WebViewClient set, links the page follows load inside this WebView.
        web.setWebViewClient(new WebViewClient());
        String page = content == null ? "" : content.trim();
        if (page.matches("(?i)(https?|file):.*")) {
            web.loadUrl(page);
        } else {
            web.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        }
        findViewById(ResourceFinder.getId(getContext(), "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
