/*
 * Exit callback pair, one for success and one for failure, each given a message.
 */
package com.prilerel.listener;

public interface IKLExitListener {
    void exitSuccess(String msg);

    void fail(String msg);
}
