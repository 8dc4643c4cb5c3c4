/*
 * notice is an int, so an unset value reads 0.
 */
package com.EldaLio.remote.bean;

/**
 * 公告：notice 为 0 时显示 content
 */
public class NoticeDao {
    private int notice;
    private String content;

    public int getNotice() {
        return notice;
    }

    public String getContent() {
        return content;
    }
}
