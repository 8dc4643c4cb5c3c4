/*
 * Static helper whose getAgent passes the lookup entirely to LUtils, so its result for a missing
 * key is whatever that call returns.
 */
package com.prilerel.utils;

import android.content.Context;

import com.EldaLio.utils.LUtils;

public class Utils {
    /**
     * 渠道号，读 meta-data "okAgent"
     */
    public static String getAgent(Context context) {
        return LUtils.getMeteData(context, "okAgent");
    }
}
