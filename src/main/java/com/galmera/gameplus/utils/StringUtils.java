package com.galmera.gameplus.utils;

public class StringUtils {

    /** null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** null, "" or only blanks. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Blank, or the text "null" that a JSON null becomes. */
    public static boolean isNull(String s) {
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static int str2Int(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The first length characters; null stays null. */
    public static String getSubString(String s, int length) {
        return s != null && s.length() > length ? s.substring(0, length) : s;
    }
}
