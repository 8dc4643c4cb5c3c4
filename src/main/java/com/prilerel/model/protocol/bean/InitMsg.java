/*
 * Read-only init answer: seven fields with getters and no setters or constructor, so values must
 * be written into the fields directly. selflogin is an int that reads 0 when never set, which does
 * not equal 1.
 */
package com.prilerel.model.protocol.bean;

/**
 * 融合初始化应答：会话、客服信息和是否用自有登录页（selflogin == 1）
 */
public class InitMsg {
    private String sessid;
    private String token;
    private String qq;
    private String phone;
    private int selflogin;
    private String serviceqq;
    private String h5LoginLink;

    public String getSessid() {
        return sessid;
    }

    public String getToken() {
        return token;
    }

    public String getQq() {
        return qq;
    }

    public String getPhone() {
        return phone;
    }

    public int getSelflogin() {
        return selflogin;
    }

    public String getServiceqq() {
        return serviceqq;
    }

    public String getH5LoginLink() {
        return h5LoginLink;
    }
}
