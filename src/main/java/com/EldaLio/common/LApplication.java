package com.EldaLio.common;

import android.app.Application;
import android.content.Context;

import com.EldaLio.utils.LLog;

/**
 * 游戏可在清单中声明的 Application；未声明时 getAppContext 取当前进程的 Application
 */
public class LApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LLog.e("获取Application失败 " + e);
            return null;
        }
    }
}
