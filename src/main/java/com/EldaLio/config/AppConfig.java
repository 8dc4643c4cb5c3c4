/*
 * Process-wide static settings and state shared by the SDK's pages and request code; each field
 * holds whatever was last assigned to it.
 */
package com.EldaLio.config;

import com.EldaLio.remote.bean.InitDao;

/**
 * SDK 全局配置与运行状态
 */
public class AppConfig {
    // 登录前请求与应答的加密口令（后接 appKey）
    public static final String SECRETTOKEN = "LSDK4.0";
    // 融合渠道名（初始化应答的 channel）
    public static final String Fusion = "fusion";

    /**
     * appKey must be set before any request, since every key string built in the presenters ends
     * with it.
     */
    public static String appId;
    public static String appKey;
    public static String agent;
    public static String gameVer;
    // 登录后的加密口令（后接 appKey），来自 LoginDao.getSecretToken()
    public static String EncryptToken;

    public static boolean isLogin = false;
    public static String simulatorMsg;
    public static boolean isFusion = false;

    // 在线时长上报间隔（分钟），0 为不上报
    public static int onLineTime = 0;
    public static String AGREEMENT;
    public static String PRIVACY;
    public static String phone;
    public static String qq;
    public static String userPhone;

    public static boolean isPhoneLoginType = false;
    public static boolean isLogout = false;

    /**
     * 缓存初始化数据
     */
    public static void cachingInitData(InitDao dao) {
        // Copies five values from the init reply and overwrites earlier ones; isFusion and the
        // login fields are not touched.
        phone = dao.getPhone();
        qq = dao.getQq();
        onLineTime = dao.getOnLineTime();
        AGREEMENT = dao.getAgreement();
        PRIVACY = dao.getPrivacy();
    }
}
