/*
 * Draws the activation layout and hands the trimmed code to the controller's doActivate. Back and
 * close go to doBack and doClose, and the constructor decides whether back exists at all.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 账号激活页 (page 106): the account must be activated with a code before the game starts.
 */
public class ActivateView extends LoginView {
    /**
     * When false, the back icon is hidden and the back key is ignored.
     */
    private final boolean hasBack;

    public ActivateView(boolean hasBack) {
        this.hasBack = hasBack;
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_activate"));
        View backView = SmsLoginView.find(loginDialog, "iv_back");
        // INVISIBLE rather than GONE keeps the icon's space, so the layout is the same either way.
        backView.setVisibility(hasBack ? View.VISIBLE : View.INVISIBLE);
        backView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        SmsLoginView.find(loginDialog, "iv_close").setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        final EditText codeEt = SmsLoginView.find(loginDialog, "et_activate_code");
        TextView activateTv = SmsLoginView.find(loginDialog, "tv_activate");
        UIKit.initHint(loginDialog, codeEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        BtnBgHelper.setBtnBg(codeEt, activateTv);
        activateTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The code is trimmed but not checked here, so an empty string is passed on as is.
                LoginController.getInstance().doActivate(ActivateView.this, ctx, codeEt.getText().toString().trim(), null);
            }
        });
    }

    @Override
    public void onClickAndroidBack() {
        // Without hasBack the key is ignored, so the page can be left only by activating or
        // closing.
        if (hasBack) {
            LoginController.getInstance().doBack();
        }
    }

    @Override
    public String getPageName() {
        return "账号激活页";
    }
}
