package com.velrizo.gshare.share_dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Base of the share dialogs: keeps the context, the screen density and width, and the view a
 * subclass builds as its content.
 */
public class GShareBaseDialog extends Dialog {

    protected Context mContext;
    /** Pixels per dp, rounded, at least 1. */
    protected int mDensity;
    protected int mScreenWidth;
    protected View mCreateView;

    public GShareBaseDialog(Context context) {
        super(context);
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = Math.max(1, Math.round(dm.density));
        mScreenWidth = dm.widthPixels;
    }
}
