/*
 * A plain mutable holder for four string fields from a channel login. Each getter and setter reads
 * or writes one field without checks, and every value stays null until it is set.
 */
package com.prilerel.fgysdk.model.data;

/**
 * 渠道登录结果
 */
public class Fguser {
    private String gametoken;
    private String time;
    private String uid;
    private String sessid;

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessid() {
        return sessid;
    }

    public void setSessid(String sessid) {
        this.sessid = sessid;
    }
}
