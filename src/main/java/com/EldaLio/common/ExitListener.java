/*
 * Game-side callback for the exit outcome, success or failure, each with a message.
 */
package com.EldaLio.common;

/**
 * 退出游戏的回调
 */
public interface ExitListener {

    void ExitSuccess(String msg);

    void fail(String msg);
}
