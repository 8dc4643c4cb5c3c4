/*
 * Eagerly created singleton whose reset clears the current login by setting AccountManager's
 * stored answer to null.
 */
package com.prilerel.utils;

import com.prilerel.manager.AccountManager;

/**
 * 登录会话；reset 忘掉当前账号
 */
public class AccountSession {
    private static final AccountSession instance = new AccountSession();

    public static AccountSession getInstance() {
        return instance;
    }

    public void reset() {
        AccountManager.setLoginMessage(null);
    }
}
