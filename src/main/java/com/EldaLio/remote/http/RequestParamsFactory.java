package com.EldaLio.remote.http;

import android.app.Activity;
import android.content.Context;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.user.OnLineUser;

import java.util.HashMap;

/**
 * The parameter map of each request to the SDK's server. TransformUtil.getParams encrypts it.
 */
public class RequestParamsFactory {

    private static HashMap<String, Object> base() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", AppConfig.appId);
        params.put("agent", AppConfig.agent);
        params.put("gameVer", AppConfig.gameVer);
        return params;
    }

    public static HashMap<String, Object> getInitParamsData(Context context) {
        return base();
    }

    public static HashMap<String, Object> getCrashLogParamsData(Context context, String log) {
        HashMap<String, Object> params = base();
        params.put("log", log);
        return params;
    }

    public static HashMap<String, Object> getRoleOnLineParamsData(OnLineUser onLineUser, String uid) {
        HashMap<String, Object> params = base();
        params.put("uid", uid);
        params.put("serverId", onLineUser.getServerId());
        params.put("serverName", onLineUser.getServerName());
        params.put("roleId", onLineUser.getRoleId());
        params.put("roleName", onLineUser.getRoleName());
        params.put("userName", onLineUser.getUserName());
        return params;
    }

    public static HashMap<String, Object> getGetShare() {
        return base();
    }

    public static HashMap<String, Object> getShareLog(Activity activity, String type, String shareId, String userCode) {
        HashMap<String, Object> params = base();
        params.put("type", type);
        params.put("shareId", shareId);
        params.put("userCode", userCode);
        return params;
    }

    public static HashMap<String, Object> getGetPublicAccountCode() {
        return base();
    }

    public static HashMap<String, Object> getFuseLoginParamsData(Context context, String uid, String token, String account, String sessid, String logintime) {
        HashMap<String, Object> params = base();
        params.put("uid", uid);
        params.put("token", token);
        params.put("account", account);
        params.put("sessid", sessid);
        params.put("logintime", logintime);
        return params;
    }

    public static HashMap<String, Object> getRoleInfoParamsData(ExtraDataInfo info, String uid) {
        HashMap<String, Object> params = base();
        params.put("uid", uid);
        params.put("sceneId", info.getScene_Id());
        params.put("roleId", info.getRoleId());
        params.put("roleName", info.getRoleName());
        params.put("level", info.getLevel());
        params.put("serverId", info.getServerId());
        params.put("serverName", info.getServerName());
        params.put("balance", info.getBalance());
        params.put("vip", info.getVip());
        params.put("roleTime", info.getRoleTime());
        return params;
    }
}
