/*
 * Stores the application Context statically in onCreate so code without a Context can reach it;
 * getAppContext returns null before that.
 */
package com.EldaLio.common;

import android.app.Application;
import android.content.Context;

/**
 * SDK 的 Application，保存应用的 Context
 */
public class LApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
