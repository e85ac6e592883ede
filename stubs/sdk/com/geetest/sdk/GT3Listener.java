/*
 * Stand-in for Geetest's GT3Listener: the steps of one verification, as GT3GeetestUtils reports
 * them.
 */
package com.geetest.sdk;

public abstract class GT3Listener {
    /** The app is asked for the captcha's first data (GT3ConfigBean.setApi1Json), then getGeetest. */
    public abstract void onButtonClick();

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onDialogReady(String info);

    /** The solved captcha as JSON: geetest_challenge, geetest_validate, geetest_seccode. */
    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String info);

    public abstract void onSuccess(String info);

    public abstract void onFailed(GT3ErrorBean error);

    public abstract void onClosed(int code);
}
