package com.galmera.google.login.email;

/** Hears how an email-login dialog ended: its result, or "" when it failed or was cancelled. */
public interface IEmailDialog {
    void onDialogDismiss(String result);
}
