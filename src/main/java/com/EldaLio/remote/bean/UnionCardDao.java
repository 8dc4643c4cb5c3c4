/*
 * A mutable holder whose six fields each have a getter and a setter, so it can be filled one field
 * at a time. RequestParamsFactory.getAddUnionCardParamsData sends every field and renames IDCard
 * to the key "idCard".
 */
package com.EldaLio.remote.bean;

/**
 * 银行卡验证表单：卡号、持卡人、身份证、有效期、预留手机号和卡类型。
 */
public class UnionCardDao {
    private String card;
    private String name;
    private String IDCard;
    private String expDate;
    private String mobile;
    /**
     * type is an int, so an unset card type reads 0 and is sent as 0.
     */
    private int type;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
