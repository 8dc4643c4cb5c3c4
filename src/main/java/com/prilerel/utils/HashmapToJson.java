/*
 * Serialises a String-to-Object map to a JSON string with a new Gson.
 */
package com.prilerel.utils;

import com.google.gson.Gson;

import java.util.HashMap;

public class HashmapToJson {
    public static String toJson(HashMap<String, Object> map) {
        return new Gson().toJson(map);
    }
}
