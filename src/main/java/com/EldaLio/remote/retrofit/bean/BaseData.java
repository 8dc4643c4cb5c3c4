/*
 * Gson target for every server reply: Code, Msg and Data are filled from the JSON, while
 * decodeData has no JSON name and is set afterwards with the decrypted form of Data.
 */
package com.EldaLio.remote.retrofit.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器应答 {"Code":0,"Msg":"..","Data":"<密文>"}，decodeData 为解密后的 Data
 */
public class BaseData {
    @SerializedName("Code")
    private int code;
    @SerializedName("Msg")
    private String msg;
    @SerializedName("Data")
    private Object data;
    private String decodeData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public String getDecodeData() {
        return decodeData;
    }

    public void setDecodeData(String decodeData) {
        this.decodeData = decodeData;
    }
}
