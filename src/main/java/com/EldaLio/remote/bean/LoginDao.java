/*
 * Five read-only strings, from the account name and password to userCode and loginToken. There are
 * no setters, so only reflection can fill them.
 */
package com.EldaLio.remote.bean;

/**
 * 登录应答；secretToken 为登录后的加密口令
 */
public class LoginDao {
    private String userName;
    private String password;
    private String userCode;
    private String secretToken;
    private String loginToken;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
