package com.galmera.android.utils;

import android.content.Context;

import java.util.Locale;

public class SystemInfo {

    /** The system's UI language as a language tag, e.g. "zh-CN". */
    public static String getSysLang(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return (locale == null ? Locale.getDefault() : locale).toLanguageTag();
    }
}
