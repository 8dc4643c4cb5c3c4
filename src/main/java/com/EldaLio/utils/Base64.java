/*
 * Wraps android.util.Base64 with NO_WRAP in both directions, so encoded text has no line breaks
 * and decoding yields UTF-8 text.
 */
package com.EldaLio.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码为 UTF-8 文本；不是 Base64 时返回 ""
     */
    public static String decode(String data) {
        try {
            // Invalid UTF-8 bytes become replacement characters.
            return new String(android.util.Base64.decode(data, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
