package com.galmera.gameplus.login.ui;

import android.app.Activity;

import com.galmera.gameplus.login.LoginDialog;
import com.brarizo.eventcollection.EventLog;

/**
 * A page of the login window. init comes first; show draws the page into the window (subclasses
 * call super.show() for the page event), hide leaves it.
 */
public abstract class LoginView {
    protected Activity ctx;
    protected LoginDialog loginDialog;

    public void init(Activity act, LoginDialog dialog) {
        this.ctx = act;
        this.loginDialog = dialog;
    }

    public void show() {
        EventLog.onPageIn(getPageName());
    }

    public void hide() {
        EventLog.onPageOut(getPageName());
    }

    /** The Android back key while this page shows. */
    public abstract void onClickAndroidBack();

    public String getPageName() {
        return this.getClass().getName();
    }
}
