/*
 * Seven read-only strings with getters but no setters or constructor, so nothing but reflection
 * can fill them. Amount and level stay as text, and callers that need numbers must parse them.
 */
package com.EldaLio.remote.bean;

/**
 * 服务器下单返回的订单，支付页和融合渠道支付读取。
 */
public class DamePOrderDao {
    private String orderId;
    private String amount;
    private String subject;
    private String roleId;
    private String roleName;
    private String level;
    private String serverId;

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getSubject() {
        return subject;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLevel() {
        return level;
    }

    public String getServerId() {
        return serverId;
    }
}
