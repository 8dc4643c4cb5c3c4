/*
 * Holds one read-only string, and nothing in this class sets it.
 */
package com.EldaLio.remote.bean;

/**
 * 公众号图片码接口的返回
 */
public class PublicAccountDao {
    private String publicPic;   // 图片地址

    public String getPublicPic() {
        return publicPic;
    }
}
