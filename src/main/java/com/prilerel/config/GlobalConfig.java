/*
 * Holds process-wide settings and status flags as public static fields with their starting values,
 * plus a helper that finds an Android resource id from its name and type at run time.
 */
package com.prilerel.config;

import android.content.Context;

public class GlobalConfig {
    public static int initCount = 0;
    public static boolean isDebug = false;
    public static boolean isInitialized = false;
    public static boolean isPayEnabled = true;
    public static boolean isReportEnabled = true;
    public static String GAME_TIME_KEY = "GAME_TIME";
    public static boolean isAutoLogin = false;
    public static boolean isOffline = false;
    public static boolean isSoundEnabled = true;
    public static Boolean isMinor = false;
    public static Boolean isRealNameRequired = false;
    public static boolean isSwitchingAccount = false;
    public static boolean isUpdating = false;
    public static int sessionId = -1;
    public static boolean loggedIn = true;

    /**
     * Searches the calling app's own package, so a resource can be found by name without the
     * generated R class; Android returns 0 when nothing matches.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
