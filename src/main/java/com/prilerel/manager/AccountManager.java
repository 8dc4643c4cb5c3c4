/*
 * Holds the current login answer in one static field: KLLoginActivity sets it after a login and
 * AccountSession.reset sets it back to null.
 */
package com.prilerel.manager;

import com.prilerel.model.protocol.bean.LoginMessage;

/**
 * 当前登录的融合账号
 */
public class AccountManager {
    private static LoginMessage loginMessage;

    public static void setLoginMessage(LoginMessage message) {
        loginMessage = message;
    }

    public static LoginMessage getLoginMessage() {
        return loginMessage;
    }
}
