/*
 * Plain holder of the role data the game reports. ExtraData sends it to the server and passes its
 * server and role fields to the online-time tracker.
 */
package com.EldaLio.common;

/**
 * 游戏上报的角色数据。scene_Id 为场景："createRole"（创建角色）、"enterServer"（进入区服）、
 * "levelUp"（角色升级）
 */
public class ExtraDataInfo {
    /**
     * All fields are strings, including level, balance and vip, and stay null until set; nothing
     * here checks scene_Id against the three listed values.
     */
    private String scene_Id;     // 场景
    private String roleId;       // 角色ID
    private String roleName;     // 角色名称
    private String level;        // 角色等级
    private String serverId;     // 区服ID
    private String serverName;   // 区服名称
    private String balance;      // 余额
    private String vip;          // VIP等级
    private String roleTime;     // 角色创建时间

    /**
     * The getters and setters below only read and write the fields, with no checks.
     */
    public String getScene_Id() {
        return scene_Id;
    }

    public void setScene_Id(String scene_Id) {
        this.scene_Id = scene_Id;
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }
}
