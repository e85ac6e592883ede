/*
 * Base for the secondary pages of the account-deletion dialog: subclasses set up in init, while
 * show and hide report page entry and exit keyed by the runtime class name.
 */
package com.galmera.gameplus.deleteaccount.ui;

import android.content.Context;

import com.galmera.gameplus.deleteaccount.DeleteAccountDialog;
import com.greport.glog.GLog;
import com.brarizo.eventcollection.EventLog;

/**
 * 所有次级页面的基类
 */

public abstract class BaseView {

    public abstract void init(Context context, DeleteAccountDialog dialog);

    public void show() {
        EventLog.onPageIn(getPageName());
    }

    public String getPageName() {
        return this.getClass().getName();
    }

    public void hide() {
        GLog.onPageEnd(getPageName());
    }
}
