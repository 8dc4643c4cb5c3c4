/*
 * An immutable holder for one parsed server reply, created by HttpRequestClient and passed to
 * onResponse. data is null when Data was missing or JSON null.
 */
package com.prilerel.common.network.result;

/**
 * 融合服务器的应答 {"Result":true,"Msg":"..","Data":{..}}；Data 已按请求的类型解析
 */
public class BaseBean {
    private final boolean result;
    private final String msg;
    private final Object data;

    public BaseBean(boolean result, String msg, Object data) {
        this.result = result;
        this.msg = msg;
        this.data = data;
    }

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
