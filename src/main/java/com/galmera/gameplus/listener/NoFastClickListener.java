package com.galmera.gameplus.listener;

import android.view.View;

import com.galmera.gameplus.utils.FastClickChecker;

/** A click listener that drops a tap coming right after the last one. */
public abstract class NoFastClickListener implements View.OnClickListener {
    private final FastClickChecker checker = new FastClickChecker();

    public abstract void onNoFastClick(View v);

    @Override
    public void onClick(View v) {
        if (!checker.isFastClick()) {
            onNoFastClick(v);
        }
    }
}
