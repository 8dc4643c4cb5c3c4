/*
 * Version-check answer with getters only; newversion is a boxed Boolean, so it is null when
 * absent, and unboxing that null throws NullPointerException.
 */
package com.prilerel.model.protocol.bean;

/**
 * 版本检查应答；updatetype "2" 为可选更新，其余为强制更新
 */
public class UpdateApp {
    private Boolean newversion;
    private String updatetype;
    private String versionurl;
    private String updatecontent;

    public Boolean getNewversion() {
        return newversion;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public String getUpdatecontent() {
        return updatecontent;
    }
}
