/*
 * Game-side login callback; loginSuccess takes an untyped Object.
 */
package com.EldaLio.common;

/**
 * 游戏的登录回调：成功时收到 LoginMessageInfo
 */
public interface LoginListener {
    void loginSuccess(Object obj);

    void fail(String msg);
}
