/*
 * A process-wide static store for the app id, kept as a string, and the app key, set by setApp
 * from KLSDKClient.initInterface. Both getters ignore their Context and return null before setApp
 * runs.
 */
package com.prilerel.fgysdk;

import android.content.Context;

/**
 * 融合渠道的 appId 和 appKey，来自 L 服务器的初始化应答（KLSDK.initInterface）
 */
public class GameCofig {
    private static String appid;
    private static String appkey;

    public static void setApp(int id, String key) {
        appid = String.valueOf(id);
        appkey = key;
    }

    public static String getAppid(Context context) {
        return appid;
    }

    public static String getAppkey(Context context) {
        return appkey;
    }
}
