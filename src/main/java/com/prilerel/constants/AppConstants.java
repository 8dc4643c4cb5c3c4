/*
 * Mutable static fields shared across the process; ver_id starts empty and both int flags start at
 * 0.
 */
package com.prilerel.constants;

/**
 * 融合初始化、下单得到的会话和状态
 */
public class AppConstants {
    public static String Sessid;
    public static String Token;
    public static String qq;
    public static String phone;
    public static String customer_qq;
    public static String H5LoginLink;
    public static int isnonage = 0;
    public static int isautonym = 0;
    public static String ver_id = "";
}
