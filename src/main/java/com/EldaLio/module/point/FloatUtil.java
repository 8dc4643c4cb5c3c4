/*
 * Logs a message through LLog.i with the prefix "FloatView: " put in front.
 */
package com.EldaLio.module.point;

import com.EldaLio.utils.LLog;

public class FloatUtil {
    public static void ShowLog(String msg) {
        LLog.i("FloatView: " + msg);
    }
}
