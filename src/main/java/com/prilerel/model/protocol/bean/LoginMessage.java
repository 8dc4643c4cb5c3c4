/*
 * Read-only login answer with six string fields and getters only; KLLoginActivity stores it in
 * AccountManager and saves its uname, psd and uid through Seference.
 */
package com.prilerel.model.protocol.bean;

/**
 * 融合服务器的登录应答；gametoken 交给 L 服务器换取登录
 */
public class LoginMessage {
    private String uid;
    private String uname;
    private String psd;
    private String gametoken;
    private String time;
    private String sessid;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getPsd() {
        return psd;
    }

    public String getGametoken() {
        return gametoken;
    }

    public String getTime() {
        return time;
    }

    public String getSessid() {
        return sessid;
    }
}
