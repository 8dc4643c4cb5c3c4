/*
 * A Gson-mapped order reply whose fields are all strings filled by name. isnonage and isautonym
 * have no getters and reach other code only through the JSON that toString returns.
 */
package com.prilerel.fgysdk.model.data;

import com.google.gson.Gson;

/**
 * 融合下单应答。payself "0" 走渠道支付，其余打开 purl；
 * 下单被拒时只带 isnonage（未成年）和 isautonym（已实名）
 */
public class Fgpy {
    private String payself;
    private String uid;
    private String orderid;
    private String purl;
    private String isnonage;
    private String isautonym;

    public String getPayself() {
        return payself;
    }

    public String getUid() {
        return uid;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPurl() {
        return purl;
    }

    /**
     * JSON 文本，下单被拒时由 GsonUtils.createObj 读回
     */
    @Override
    public String toString() {
        // Gson leaves out null fields by default, so a rejected order yields only the fields it
        // set.
        return new Gson().toJson(this);
    }
}
