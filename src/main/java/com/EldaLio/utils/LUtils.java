/*
 * Small helpers: a phone number format check, reading application meta-data, and reading the app's
 * version name.
 */
package com.EldaLio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class LUtils {

    /**
     * 手机号格式：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit: "13812345678" passes, "12812345678" fails on the
        // second digit, and a twelfth digit fails on length.
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 读取 application 的 meta-data，没有时返回 ""
     */
    public static String getMeteData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns non-text meta-data, such as an integer 123, into "123".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LLog.e("读取meta-data失败 " + key);
        }
        return "";
    }

    /**
     * 游戏版本名
     */
    public static String getGameVer(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields empty text instead of an exception.
            return "";
        }
    }
}
