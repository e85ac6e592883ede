/*
 * Stand-in for LINE Growthy's Util: random ID parts.
 */
package com.linecorp.common.android.growthy;

import java.security.SecureRandom;

/**
 * Builds random strings of ASCII letters and digits using SecureRandom.
 */
class Util {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
