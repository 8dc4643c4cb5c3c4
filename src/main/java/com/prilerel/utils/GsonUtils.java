/*
 * Parses a JSON object into a String-to-String HashMap with Gson; the anonymous TypeToken subclass
 * keeps that generic type available at runtime.
 */
package com.prilerel.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class GsonUtils {
    /**
     * JSON 对象转为 HashMap
     */
    public static HashMap<String, String> createObj(String json) {
        return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
