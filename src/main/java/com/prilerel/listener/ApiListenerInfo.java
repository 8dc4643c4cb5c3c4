/*
 * Result callback whose onSuccess does nothing until a subclass overrides it.
 */
package com.prilerel.listener;

/**
 * 支付、实名等页面的结果回调
 */
public class ApiListenerInfo {
    public void onSuccess(Object obj) {
    }
}
