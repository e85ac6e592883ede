/*
 * Encrypts and decrypts strings with Triple DES, building a fresh Cipher from the key text on
 * every call; cipher text travels as Base64.
 */
package com.galmera.gameplus.utils.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 3DES (DESede/ECB/PKCS5Padding) with the session key's first 24 UTF-8 bytes; cipher text in Base64. */
public class DESUtil {
    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // copyOf fixes the key at 24 bytes: a 16-byte key gets 8 zero bytes appended, and a
        // 30-byte key loses its last 6.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return cipher;
    }

    public static String des3encrypt(String plain, String key) throws Exception {
        // PKCS5 pads to 8-byte blocks, so 10 plain bytes give 16 cipher bytes, which is 24 Base64
        // characters.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String des3decrypt(String cipherText, String key) throws Exception {
        // Bad Base64, a wrong key or broken padding all propagate to the caller as exceptions.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }
}
