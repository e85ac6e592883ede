package com.galmera.gameplus.login.model;

import com.galmera.gameplus.callback.ErrorCallback;

/** Asks the user; text null keeps the confirm's own text. Each answer runs its callback. */
public interface LoginConfirm {
    void confirm(String text, ErrorCallback ok, ErrorCallback cancel, ErrorCallback back, ErrorCallback close);
}
