package com.velrizo.gshare.share_dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A TextView of the share dialog whose compound drawables are drawn at the size given to setBounds.
 */
public class GShareTextView extends TextView {

    private int mDrawableWidth;
    private int mDrawableHeight;

    public GShareTextView(Context context) {
        super(context);
    }

    /**
     * Size in dp of the drawables set afterwards through setCompoundDrawablesWithIntrinsicBounds.
     */
    public void setBounds(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        mDrawableWidth = (int) (width * density);
        mDrawableHeight = (int) (height * density);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (mDrawableWidth <= 0 || mDrawableHeight <= 0) {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            return;
        }
        for (Drawable drawable : new Drawable[]{left, top, right, bottom}) {
            if (drawable != null) {
                drawable.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
            }
        }
        setCompoundDrawables(left, top, right, bottom);
    }
}
