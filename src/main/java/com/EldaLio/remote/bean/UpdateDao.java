/*
 * update is kept as a String, so callers must compare it with the text "0", "1" or "2", not with
 * numbers.
 */
package com.EldaLio.remote.bean;

/**
 * 更新：update 为 "0" 无需更新，"1" 选择更新，"2" 强制更新；path 为下载地址
 */
public class UpdateDao {
    private String update;
    private String content;
    private String path;

    public String getUpdate() {
        return update;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }
}
