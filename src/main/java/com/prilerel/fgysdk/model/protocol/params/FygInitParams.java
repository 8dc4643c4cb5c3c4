/*
 * Builds the init request form: the five DeviceInfo values are added under their own keys after
 * BaseParams has put in the session keys.
 */
package com.prilerel.fgysdk.model.protocol.params;

import com.prilerel.model.data.DeviceInfo;
import com.prilerel.model.protocol.params.BaseParams;

public class FygInitParams extends BaseParams {
    public FygInitParams(DeviceInfo deviceInfo) {
        put("appid", deviceInfo.getAppid());
        put("packageName", deviceInfo.getPackageName());
        put("model", deviceInfo.getModel());
        put("osVersion", deviceInfo.getOsVersion());
        put("deviceId", deviceInfo.getDeviceId());
    }
}
