/*
 * Helpers for request and response text: encrypting a parameter map into the data field, stripping
 * a leading BOM, and reading a whole stream as UTF-8.
 */
package com.EldaLio.remote.retrofit.util;

import com.EldaLio.utils.LLog;
import com.EldaLio.utils.rsa.LDes3;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class TransformUtil {

    /**
     * 请求参数：map 的 JSON 用口令 3DES 加密后的 Base64 文本；加密失败时返回 ""
     */
    public static String getParams(HashMap<String, Object> params, String key) {
        try {
            return LDes3.encode(new Gson().toJson(params), key);
        } catch (Exception e) {
            LLog.e("参数加密失败 " + e);
            return "";
        }
    }

    /**
     * 去掉开头的 UTF-8 BOM
     */
    public static String clearBom(String text) {
        // Only one leading BOM is removed; null passes through unchanged.
        if (text != null && text.startsWith("\uFEFF")) {
            return text.substring(1);
        }
        return text;
    }

    public static String inputStreamToString(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            // Reads in 4 KB chunks until read returns -1; the stream is left open for the caller
            // to close.
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // On a read error the bytes gathered so far are still decoded and returned.
            LLog.e("读取应答失败 " + e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
