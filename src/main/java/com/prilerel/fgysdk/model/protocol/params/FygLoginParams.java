package com.prilerel.fgysdk.model.protocol.params;

import com.prilerel.model.protocol.params.BaseParams;

/**
 * data：渠道登录结果 {gametoken, time, uid, sessid} 的 JSON 再 Base64
 */
public class FygLoginParams extends BaseParams {
    public FygLoginParams(String data) {
        put("data", data);
    }
}
