/*
 * Two read-only strings; nothing but reflection can fill these private fields.
 */
package com.EldaLio.remote.bean;

/**
 * 初始化应答里的融合渠道参数
 */
public class FuseInitDao {
    private String appId;
    private String appkey;

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }
}
