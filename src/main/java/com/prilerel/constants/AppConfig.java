/*
 * Static flags for the login mode and for third-party SDK use, plus a resource-id lookup that
 * delegates to GlobalConfig.
 */
package com.prilerel.constants;

import android.content.Context;

import com.prilerel.config.GlobalConfig;

public class AppConfig {
    // 1：融合服务器要求用自有登录页（KLLoginActivity）
    public static int SELFLOGIN = 0;
    public static boolean isThirdSDK = false;

    public static int resourceId(Context context, String name, String type) {
        return GlobalConfig.getResourceId(context, name, type);
    }
}
