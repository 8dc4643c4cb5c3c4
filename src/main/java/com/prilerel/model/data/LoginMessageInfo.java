/*
 * Immutable login result: a result code and message plus gametoken, time, uid and sessid, all
 * strings set once in the constructor and read through getters.
 */
package com.prilerel.model.data;

/**
 * 融合登录结果，交给 FuseSDK 去 L 服务器登录
 */
public class LoginMessageInfo {
    private final String result;
    private final String msg;
    private final String gametoken;
    private final String time;
    private final String uid;
    private final String sessid;

    /**
     * Arguments are stored exactly as given, nulls included; nothing is checked or converted.
     */
    public LoginMessageInfo(String result, String msg, String gametoken, String time, String uid, String sessid) {
        this.result = result;
        this.msg = msg;
        this.gametoken = gametoken;
        this.time = time;
        this.uid = uid;
        this.sessid = sessid;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getGametoken() {
        return gametoken;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getSessid() {
        return sessid;
    }
}
