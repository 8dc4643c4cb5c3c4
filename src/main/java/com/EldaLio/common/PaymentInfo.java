/*
 * Holds the order details the game passes in. DamePData hands the whole object to
 * RequestParamsFactory to build the order request, and the server's reply, not this object, drives
 * the payment page.
 */
package com.EldaLio.common;

/**
 * 游戏传给SDK的支付信息：金额(元)、商品名称、游戏订单号、角色、等级、区服和透传参数。
 */
public class PaymentInfo {
    /**
     * Kept as a string; this class does no parsing or range check on it.
     */
    private String amount;
    private String subject;
    private String billNo;
    private String roleId;
    private String roleName;
    private String level;
    private String serverId;
    private String serverName;
    private String extraInfo;

    /**
     * The accessors only get and set values, and none of them validates input.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
