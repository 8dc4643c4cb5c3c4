/*
 * Builds the plain parameter map for each server request. Every builder starts from base(), which
 * holds appId, agent and gameVer from AppConfig, and then adds its own keys. Some builders reuse
 * another one: login and register send identical maps, and the code-login and forget-password maps
 * extend the verify-code map. Each call returns a new HashMap, so callers may add or change
 * entries freely. Values are Objects, so an int such as the card type stays boxed instead of
 * becoming text.
 */
package com.EldaLio.remote.http;

import android.app.Activity;
import android.content.Context;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.UnionCardDao;
import com.EldaLio.user.OnLineUser;

import java.util.HashMap;

/**
 * The parameter map of each request to the SDK's server. TransformUtil.getParams encrypts it.
 */
public class RequestParamsFactory {

    /**
     * Each call makes a fresh map; sharing one would let keys from one request leak into the next.
     * HashMap accepts null values, so a null AppConfig field is stored as a null entry rather than
     * being rejected here.
     */
    private static HashMap<String, Object> base() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", AppConfig.appId);
        params.put("agent", AppConfig.agent);
        params.put("gameVer", AppConfig.gameVer);
        return params;
    }

    /**
     * The init request carries only the three base keys.
     */
    public static HashMap<String, Object> getInitParamsData(Context context) {
        return base();
    }

    public static HashMap<String, Object> getCrashLogParamsData(Context context, String log) {
        HashMap<String, Object> params = base();
        params.put("log", log);
        return params;
    }

    /**
     * Adds six keys to the base three, nine in all. onLineUser must be non-null, or the first
     * getter call throws.
     */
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

    /**
     * The share-config request, like the public account code request below, sends just the base
     * keys.
     */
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

    /**
     * Eight keys: the base three plus uid, token, account, sessid and logintime, each passed
     * through unchanged.
     */
    public static HashMap<String, Object> getFuseLoginParamsData(Context context, String uid, String token, String account, String sessid, String logintime) {
        HashMap<String, Object> params = base();
        params.put("uid", uid);
        params.put("token", token);
        params.put("account", account);
        params.put("sessid", sessid);
        params.put("logintime", logintime);
        return params;
    }

    /**
     * The largest map, with thirteen keys: the base three plus uid and nine role fields. The
     * getter getScene_Id feeds the key sceneId.
     */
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

    public static HashMap<String, Object> getLoginParamsData(Context context, String userName, String password) {
        HashMap<String, Object> params = base();
        params.put("userName", userName);
        params.put("password", password);
        return params;
    }

    /**
     * Register sends the same map as login, so changing the login keys changes registration too.
     */
    public static HashMap<String, Object> getRegisterParamsData(Context context, String userName, String password) {
        return getLoginParamsData(context, userName, password);
    }

    public static HashMap<String, Object> getVerifyCodeParamsData(Context context, String phone) {
        HashMap<String, Object> params = base();
        params.put("phone", phone);
        return params;
    }

    /**
     * Builds on the verify-code map. For example, phone p, code c and codeType t give appId,
     * agent, gameVer, phone, code and codeType, six keys.
     */
    public static HashMap<String, Object> getCodeLoginParamsData(Context context, String phone, String code, String codeType) {
        HashMap<String, Object> params = getVerifyCodeParamsData(context, phone);
        params.put("code", code);
        params.put("codeType", codeType);
        return params;
    }

    /**
     * Starts the same way as code login but adds password instead of codeType, six keys in all.
     */
    public static HashMap<String, Object> getForgetPasswordParamsData(Context context, String phone, String code, String password) {
        HashMap<String, Object> params = getVerifyCodeParamsData(context, phone);
        params.put("code", code);
        params.put("password", password);
        return params;
    }

    /**
     * Adds uid, phone and code to the base keys. The phone password change extends this map.
     */
    public static HashMap<String, Object> getBindPhoneParamsData(Context context, String uid, String phone, String code) {
        HashMap<String, Object> params = base();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }

    /**
     * Uses the same userName and password keys as login, plus uid.
     */
    public static HashMap<String, Object> getBindAccountParamsData(Context context, String uid, String userName, String password) {
        HashMap<String, Object> params = base();
        params.put("uid", uid);
        params.put("userName", userName);
        params.put("password", password);
        return params;
    }

    public static HashMap<String, Object> getPhoneChangesPwdParamsData(Context context, String uid, String phone, String code, String password) {
        // Extends the bind-phone map with password, giving seven keys. Its parameters run phone,
        // code, password, and callers must match that order.
        HashMap<String, Object> params = getBindPhoneParamsData(context, uid, phone, code);
        params.put("password", password);
        return params;
    }

    /**
     * Adds nine payment fields to the base three, twelve keys in all, each read from paymentInfo.
     */
    public static HashMap<String, Object> getOrderParamsData(Context context, PaymentInfo paymentInfo) {
        HashMap<String, Object> params = base();
        params.put("amount", paymentInfo.getAmount());
        params.put("subject", paymentInfo.getSubject());
        params.put("billNo", paymentInfo.getBillNo());
        params.put("roleId", paymentInfo.getRoleId());
        params.put("roleName", paymentInfo.getRoleName());
        params.put("level", paymentInfo.getLevel());
        params.put("serverId", paymentInfo.getServerId());
        params.put("serverName", paymentInfo.getServerName());
        params.put("extraInfo", paymentInfo.getExtraInfo());
        return params;
    }

    /**
     * Paying an existing order needs only its orderId besides the base keys.
     */
    public static HashMap<String, Object> getPayParamsData(Context context, String orderId) {
        HashMap<String, Object> params = base();
        params.put("orderId", orderId);
        return params;
    }

    public static HashMap<String, Object> getAddUnionCardParamsData(Context context, UnionCardDao unionCardDao) {
        HashMap<String, Object> params = base();
        params.put("card", unionCardDao.getCard());
        params.put("name", unionCardDao.getName());
        // The value of the IDCard getter goes out under the key idCard, written in lower case.
        params.put("idCard", unionCardDao.getIDCard());
        params.put("expDate", unionCardDao.getExpDate());
        params.put("mobile", unionCardDao.getMobile());
        params.put("type", unionCardDao.getType());
        return params;
    }
}
