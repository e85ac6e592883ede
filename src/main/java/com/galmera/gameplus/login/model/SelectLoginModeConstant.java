package com.galmera.gameplus.login.model;

public class SelectLoginModeConstant {
    /** The kinds of third-party login icon: WeChat, QQ, Weibo, WeGame. */
    public static final int MODE_ICON_MODE_NUM = 4;
}
