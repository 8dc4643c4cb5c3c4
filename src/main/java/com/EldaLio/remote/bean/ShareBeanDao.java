/*
 * Three read-only strings. shareId later goes out through RequestParamsFactory.getShareLog,
 * together with a share type and a userCode.
 */
package com.EldaLio.remote.bean;

/**
 * 分享配置接口的返回
 */
public class ShareBeanDao {
    private String shareId;    // 分享ID，分享记录接口使用
    private String shareMsg;   // 分享文字
    private String sharePic;   // 分享图片地址

    public String getShareId() {
        return shareId;
    }

    public String getShareMsg() {
        return shareMsg;
    }

    public String getSharePic() {
        return sharePic;
    }
}
