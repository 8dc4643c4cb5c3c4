/*
 * A read-only view of the init reply. It nests UpdateDao, NoticeDao and FuseInitDao alongside
 * plain strings and one int.
 */
package com.EldaLio.remote.bean;

import com.google.gson.Gson;

/**
 * 初始化应答
 */
public class InitDao {
    private UpdateDao update;
    private NoticeDao notice;
    private String login;
    private String simulatorMsg;
    private String channel;
    private FuseInitDao fuseInit;
    private String phone;
    private String qq;
    /**
     * onLineTime reads 0 when the reply does not set it.
     */
    private int onLineTime;
    private String agreement;
    private String privacy;

    public UpdateDao getUpdate() {
        return update;
    }

    public NoticeDao getNotice() {
        return notice;
    }

    public String getLogin() {
        return login;
    }

    public String getSimulatorMsg() {
        return simulatorMsg;
    }

    public String getChannel() {
        return channel;
    }

    public FuseInitDao getFuseInit() {
        return fuseInit;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public int getOnLineTime() {
        return onLineTime;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    /**
     * Builds a new Gson on each call and renders the whole object as JSON, nested parts included.
     * Gson leaves null fields out by default.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
