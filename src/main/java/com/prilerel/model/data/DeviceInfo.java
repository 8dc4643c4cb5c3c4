/*
 * Reads the app id, package name, model, OS release and ANDROID_ID once, in the constructor, into
 * final fields that FygInitParams copies into the init request.
 */
package com.prilerel.model.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.prilerel.fgysdk.GameCofig;

/**
 * 融合初始化上报的应用与设备信息
 */
public class DeviceInfo {
    private final String appid;
    private final String packageName;
    private final String model;
    private final String osVersion;
    private final String deviceId;

    public DeviceInfo(Context context) {
        appid = GameCofig.getAppid(context);
        packageName = context.getPackageName();
        // Model and release come from static Build fields, so every instance on one device holds
        // the same values.
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Settings.Secure.getString returns null when the setting is absent; BaseParams.toForm
        // then omits deviceId from the form.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppid() {
        return appid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
