/*
 * Single-method callback that gives the game a user id and a real-name status code.
 */
package com.EldaLio.common;

/**
 * 实名回调：每次登录成功后通知游戏
 */
public interface IRealNameCallback {
    void realName(String uid, int status);
}
