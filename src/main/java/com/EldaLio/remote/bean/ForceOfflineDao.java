/*
 * forceOffline stays 0, the int default, whenever nothing sets it.
 */
package com.EldaLio.remote.bean;

/**
 * 在线时长接口的返回：forceOffline 为 1 时强制下线
 */
public class ForceOfflineDao {
    private int forceOffline;

    public int getForceOffline() {
        return forceOffline;
    }
}
