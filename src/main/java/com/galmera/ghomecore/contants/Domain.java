package com.galmera.ghomecore.contants;

/**
 * Hosts of the login web pages (scheme and host, no trailing slash). A setting: the picture
 * captcha page is WLOGIN_PIC_HOST + "/captcha?...".
 */
public class Domain {
    public static String WLOGIN_PIC_HOST = "https://wlogin.vendor.example";
}
