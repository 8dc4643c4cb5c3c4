/*
 * Game-side callback for the outcome of SDK initialization, with a message.
 */
package com.EldaLio.common;

/**
 * 游戏的初始化回调
 */
public interface InitListener {
    void initSuccess(String msg);

    void fail(String msg);
}
