// Stand-in for the "CY" channel SDK's order (vendor library): the setters FgysdkClient calls. The
// stand-in's pay answers unpaid, so it keeps none of them.
package com.cy.model;

public class CyPaymentInfo {
    public void setAppid(int value) {
    }

    public void setAppKey(String value) {
    }

    public void setAgent(String value) {
    }

    public void setAmount(String value) {
    }

    public void setBillno(String value) {
    }

    public void setExtrainfo(String value) {
    }

    public void setSubject(String value) {
    }

    public void setIstest(String value) {
    }

    public void setRoleid(String value) {
    }

    public void setRolename(String value) {
    }

    public void setRolelevel(String value) {
    }

    public void setServerid(String value) {
    }

    public void setUid(String value) {
    }
}
