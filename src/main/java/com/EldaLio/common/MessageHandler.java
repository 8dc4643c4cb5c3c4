/*
 * Receives AUTO_FILL messages posted by BaseMessageContentObserver and hands the carried code
 * string to the bound fragment on the main looper.
 */
package com.EldaLio.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.EldaLio.module.BaseAutoFillMessageFragment;

/**
 * 在主线程把短信验证码交给页面的 setAutoFillMessage
 */
public class MessageHandler extends Handler {
    /**
     * Package-private so the observer in this package can build messages with it.
     */
    static final int AUTO_FILL = 1;

    private final BaseAutoFillMessageFragment fragment;

    public MessageHandler(BaseAutoFillMessageFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 页面的输入框在 onCreateView 之后才有
        if (msg.what == AUTO_FILL && fragment.getView() != null) {
            fragment.setAutoFillMessage((String) msg.obj);
        }
    }
}
