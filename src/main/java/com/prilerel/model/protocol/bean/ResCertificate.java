/*
 * Certificate answer: result and msg have setters, while isautonym has only a getter and reads 0
 * until filled, which fails RealNameActivity's == 1 check.
 */
package com.prilerel.model.protocol.bean;

/**
 * 实名证件查询结果；isautonym == 1 为已实名
 */
public class ResCertificate {
    private boolean result;
    private String msg;
    private int isautonym;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsautonym() {
        return isautonym;
    }
}
