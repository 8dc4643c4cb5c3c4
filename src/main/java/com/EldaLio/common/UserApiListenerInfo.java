package com.EldaLio.common;

/**
 * 游戏方的注销回调，参数为 "logout" 或 "exit"
 */
public interface UserApiListenerInfo {
    void onLogout(Object obj);
}
