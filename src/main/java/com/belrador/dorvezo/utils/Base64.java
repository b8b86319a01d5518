/*
 * Thin wrapper over the platform codec; encode output has no line breaks.
 */
package com.belrador.dorvezo.utils;

/**
 * Base64编码与解码
 */
public class Base64 {

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
