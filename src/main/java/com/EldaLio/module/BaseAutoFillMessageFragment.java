/*
 * Pages extending this must accept a code string; MessageHandler calls it only while the view
 * exists.
 */
package com.EldaLio.module;

/**
 * 可自动填入短信验证码的页面（见 MessageHandler）
 */
public abstract class BaseAutoFillMessageFragment extends BackBaseFragment {
    public abstract void setAutoFillMessage(String message);
}
