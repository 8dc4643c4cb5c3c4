/*
 * Request form for server calls: the constructor seeds sessid and token from AppConstants, put
 * adds or replaces a pair and returns this for chaining, and toForm URL-encodes the non-null pairs
 * into one key=value string joined by '&'.
 */
package com.prilerel.model.protocol.params;

import com.prilerel.constants.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 融合服务器请求参数的共同部分：初始化得到的会话（sessid、token）
 */
public class BaseParams {
    private final HashMap<String, Object> params = new HashMap<>();

    public BaseParams() {
        put("sessid", AppConstants.Sessid);
        put("token", AppConstants.Token);
    }

    /**
     * A repeated key replaces its earlier value, so a later put can overwrite sessid or token.
     */
    public BaseParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * 表单编码，空值不发送
     */
    public String toForm() {
        StringBuilder form = new StringBuilder();
        try {
            // HashMap gives no fixed iteration order, so the pairs can come out in any order.
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                // '&' goes before every written pair except the first, so skipped nulls leave no
                // stray separator and an all-null map gives an empty string.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Non-string values go through String.valueOf first; for example uname with value
                // "a b&c" becomes uname=a+b%26c.
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
