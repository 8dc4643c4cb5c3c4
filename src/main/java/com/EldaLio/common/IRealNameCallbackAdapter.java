package com.EldaLio.common;

/**
 * 融合渠道的实名回调
 */
public interface IRealNameCallbackAdapter {
}
