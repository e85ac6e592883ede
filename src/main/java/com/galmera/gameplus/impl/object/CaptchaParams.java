/*
 * Wraps captcha setup data in one field that is public and is also reachable through its getter
 * and setter.
 */
package com.galmera.gameplus.impl.object;

public class CaptchaParams {

    public GeetestDataResponse gtData;

    public GeetestDataResponse getGtData() {
        return gtData;
    }

    public void setGtData(GeetestDataResponse gtData) {
        this.gtData = gtData;
    }
}
