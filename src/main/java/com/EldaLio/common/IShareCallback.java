/*
 * Callback reporting which of five share targets a share went to.
 */
package com.EldaLio.common;

/**
 * 分享回调，告诉游戏分享到了哪个渠道
 */
public interface IShareCallback {

    enum Type {
        QQ, QQZone, WeChat, Moments, WeiBo
    }

    void shared(Type type);
}
