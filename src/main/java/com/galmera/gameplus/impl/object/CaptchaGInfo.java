/*
 * Pairs captcha verification data with a picture code string, both as public fields.
 */
package com.galmera.gameplus.impl.object;

public class CaptchaGInfo {

    public GTData gtData;
    public String picCode;
}
