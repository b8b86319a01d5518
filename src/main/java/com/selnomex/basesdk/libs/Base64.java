/*
 * Decodes Base64 text with Android's decoder and DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package com.selnomex.basesdk.libs;

/**
 * Base64解码
 */
public class Base64 {

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
