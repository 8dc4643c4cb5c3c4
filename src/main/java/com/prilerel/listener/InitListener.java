/*
 * Init callback pair: Success or fail, each passed a message string.
 */
package com.prilerel.listener;

/**
 * 融合初始化回调：Success("success")，强制更新时 Success("updatesuccess")
 */
public interface InitListener {
    void Success(String msg);

    void fail(String msg);
}
