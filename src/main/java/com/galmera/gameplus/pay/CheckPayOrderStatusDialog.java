/*
 * Shows a modal waiting dialog, themed by Config.loginStyle, while a CheckPayOrderStatusThread
 * polls an order. Its give-up button ends the wait by reporting -1 through that thread.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.utils.ResourceFinder;

/** Shown while an order's pay status is polled; the player may give up waiting, which ends the polling with -1. */
class CheckPayOrderStatusDialog extends BaseDialog {
    private final CheckPayOrderStatusThread thread;

    CheckPayOrderStatusDialog(Activity activity, CheckPayOrderStatusThread thread) {
        super(activity, ResourceFinder.getStyleId(activity, Config.loginStyle));
        this.thread = thread;
        // Back presses and outside taps do nothing, so the player leaves the wait through the
        // give-up button.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_pay_check_dialog"));
        findViewById(ResourceFinder.getId(getContext(), "tv_giveup")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The -1 goes through the thread's doCallback, the code the callback interface
                // reserves for giving up.
                thread.doCallback(-1, "用户放弃等待。");
            }
        });
    }
}
