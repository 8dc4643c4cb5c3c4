package com.EldaLio.common;

/**
 * 支付回调（由游戏通过 LSDK.setIPaymentCallback 设置）
 */
public interface IPaymentCallback {
}
