/*
 * Maps the reply's capitalised "Msg" key onto msg through @SerializedName.
 */
package com.EldaLio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class BaseDao {
    @SerializedName("Msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
