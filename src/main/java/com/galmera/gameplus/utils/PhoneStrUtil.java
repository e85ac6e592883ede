package com.galmera.gameplus.utils;

import android.content.Context;

/** Phone numbers in the "code-number" form, e.g. "+852-51234567"; mainland numbers go bare. */
public class PhoneStrUtil {
    public static final String DEFAULT_CODE = "+86";

    /** The country code of a "code-number" string; the default code when it has none. */
    public static String getPhoneCountryCode(String phoneStr) {
        int i = phoneStr == null ? -1 : phoneStr.indexOf('-');
        return i > 0 ? phoneStr.substring(0, i) : DEFAULT_CODE;
    }

    public static String getPhoneNum(String phoneStr) {
        int i = phoneStr == null ? -1 : phoneStr.indexOf('-');
        return i >= 0 ? phoneStr.substring(i + 1) : (phoneStr == null ? "" : phoneStr);
    }

    public static String getPhoneStr(CharSequence countryCode, String number) {
        String code = countryCode == null ? "" : countryCode.toString().trim();
        return code.isEmpty() || DEFAULT_CODE.equals(code) ? number : code + "-" + number;
    }

    /** Checks the typed number (parts[0]) against the country; a wrong one gets a toast and true. */
    public static boolean isPhoneFormatWrong(Context context, String countryCode, String[] parts) {
        String number = parts == null || parts.length == 0 ? "" : parts[0].trim();
        boolean ok = DEFAULT_CODE.equals(countryCode) ? number.matches("1\\d{10}") : number.matches("\\d{5,15}");
        if (!ok) {
            ToastUtil.showMessage(context, "请输入正确的手机号");
        }
        return !ok;
    }
}
