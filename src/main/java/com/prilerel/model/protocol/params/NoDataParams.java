package com.prilerel.model.protocol.params;

/**
 * 只带会话的请求
 */
public class NoDataParams extends BaseParams {
}
