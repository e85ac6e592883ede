/*
 * Holds captcha setup values as public fields. The size fields are text, and new_captcha and
 * success are int codes that default to 0.
 */
package com.galmera.gameplus.impl.object;

public class GeetestDataResponse {
    public String gt_url;
    public String challenge;
    public String gt;
    public String width;                //验证框尺寸，宽
    public String height;               //验证框尺寸，高
    public int new_captcha;
    public int success;
}
