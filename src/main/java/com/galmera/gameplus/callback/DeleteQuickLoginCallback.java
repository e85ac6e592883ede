package com.galmera.gameplus.callback;

/** A quick-login row asks for its removal. */
public interface DeleteQuickLoginCallback {
    void onClick(int pos);
}
