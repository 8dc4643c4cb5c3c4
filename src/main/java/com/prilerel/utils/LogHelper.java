/*
 * Debug and error logging under the fixed tag klsdk; String.valueOf turns a null message into the
 * text "null".
 */
package com.prilerel.utils;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "klsdk";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
