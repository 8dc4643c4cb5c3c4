/*
 * Immutable, Serializable pair of a saved login name and its secret, set once through the
 * constructor.
 */
package com.EldaLio.user;

import java.io.Serializable;

/**
 * 保存过的登录记录（账号和密码，或手机号和验证码）
 */
public class LoginUser implements Serializable {
    /**
     * Fixed so stored records stay readable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String psw;

    public LoginUser(String name, String psw) {
        this.name = name;
        this.psw = psw;
    }

    public String getName() {
        return name;
    }

    public String getPsw() {
        return psw;
    }
}
