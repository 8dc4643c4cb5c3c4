/*
 * Mutable role record: eleven string fields, each with a plain getter and setter and null until
 * set. Nothing is validated or converted, so values such as rolelevel, balance or vip are kept as
 * whatever text the caller gives.
 */
package com.prilerel.model.data;

/**
 * 融合渠道上报的角色数据
 */
public class RoleData {
    private String scene_Id;
    private String roleid;
    private String rolename;
    private String rolelevel;
    /**
     * zoneid and zonename are set independently, and nothing here keeps the two consistent.
     */
    private String zoneid;
    private String zonename;
    /**
     * A string, so no numeric range or rounding applies in this class.
     */
    private String balance;
    private String vip;
    private String partyname;
    /**
     * rolectime and rolelevelmtime are plain strings; no format is parsed or enforced here.
     */
    private String rolectime;
    private String rolelevelmtime;

    public String getScene_Id() {
        return scene_Id;
    }

    public void setScene_Id(String scene_Id) {
        this.scene_Id = scene_Id;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getZonename() {
        return zonename;
    }

    public void setZonename(String zonename) {
        this.zonename = zonename;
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

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getRolectime() {
        return rolectime;
    }

    public void setRolectime(String rolectime) {
        this.rolectime = rolectime;
    }

    public String getRolelevelmtime() {
        return rolelevelmtime;
    }

    public void setRolelevelmtime(String rolelevelmtime) {
        this.rolelevelmtime = rolelevelmtime;
    }
}
