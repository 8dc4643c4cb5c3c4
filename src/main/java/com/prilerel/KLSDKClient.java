/*
 * Holds the channel implementation (FgysdkClient) and the callbacks that outlive a single call.
 * login stores the game's listener so that wrapLoginInfo can later complete it from
 * AccountManager's saved LoginMessage. switchAccount wraps the user listener so that both logout
 * paths end in onLogout. setExtData gives role data to the channel and also posts it, flattened to
 * string fields, to /Api/Member/setRoleinfo; that reply is only logged.
 */
package com.prilerel;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.config.GlobalConfig;
import com.prilerel.fgysdk.Fgysdk;
import com.prilerel.fgysdk.FgysdkClient;
import com.prilerel.fgysdk.GameCofig;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLUserListener;
import com.prilerel.listener.InitListener;
import com.prilerel.listener.UserApiListenerInfo;
import com.prilerel.manager.AccountManager;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.model.protocol.bean.InitMsg;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.prilerel.model.protocol.params.BaseParams;
import com.prilerel.utils.AccountSession;
import com.prilerel.utils.LogHelper;

import java.util.Map;

/**
 * KLSDK 背后的客户端：驱动渠道 FgysdkClient，保存登录和注销的回调。
 */
class KLSDKClient {
    /**
     * Package-visible so that KLSDK can call channel methods directly.
     */
    final Fgysdk sdk = new FgysdkClient();
    private UserApiListenerInfo userListener;
    /**
     * Written by login and read by wrapLoginInfo; it stays set after use.
     */
    private IDdtListener<LoginMessageInfo> loginListener;

    void initInterface(Context context, int appId, String appKey, InitListener listener) {
        // Stored before FgInit, so the channel can read the id and key through GameCofig during
        // init.
        GameCofig.setApp(appId, appKey);
        sdk.FgInit(context, listener);
    }

    void setUserListener(UserApiListenerInfo listener) {
        userListener = listener;
    }

    void login(Activity activity, IDdtListener<LoginMessageInfo> listener) {
        loginListener = listener;
        sdk.FgLogin(activity, listener);
    }

    void switchAccount() {
        // The wrapper captures userListener as it is now; setting a new listener later does not
        // change a switch already in progress.
        sdk.switchAccount(new SwitchAccountListener(userListener));
    }

    /**
     * 角色数据交给渠道 SDK，并上报融合服务器
     */
    void setExtData(Context context, RoleData role) {
        sdk.setExtData(context, role);
        BaseParams params = new BaseParams();
        // Each top-level field of the role becomes a form field under its Gson JSON name. For
        // example {"roleid":"7","level":3} gives roleid=7 and level=3. getAsString needs every
        // value to be a primitive, so a nested object or array would throw. Gson leaves out null
        // fields by default.
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(role).getAsJsonObject().entrySet()) {
            params.put(e.getKey(), e.getValue().getAsString());
        }
        HttpRequestClient.sendPostRequest("/Api/Member/setRoleinfo", params, InitMsg.class, new RoleInfoHandler(context));
    }

    /**
     * 融合服务器登录成功后（AccountManager 已保存账号），把结果交给等待中的登录回调
     */
    void wrapLoginInfo() {
        LoginMessage m = AccountManager.getLoginMessage();
        // The status and message are fixed; the token, time, uid and session id come from the
        // saved LoginMessage.
        loginListener.onSuccess(new LoginMessageInfo("success", "登录成功", m.getGametoken(), m.getTime(), m.getUid(), m.getSessid()));
    }

    private static class SwitchAccountListener implements IKLUserListener {
        final UserApiListenerInfo info;

        SwitchAccountListener(UserApiListenerInfo userApiListenerInfo) {
            this.info = userApiListenerInfo;
        }

        @Override
        public void onLogout(Object obj) {
            this.info.onLogout(obj);
        }

        @Override
        public void returnLogin(Object obj) {
            // Unlike onLogout, this path turns off auto-login and resets the session before
            // reporting the logout.
            GlobalConfig.isAutoLogin = false;
            AccountSession.getInstance().reset();
            this.info.onLogout(obj);
        }
    }

    private static class RoleInfoHandler extends HttpRequestClient.ResultHandler<InitMsg> {

        RoleInfoHandler(Context context) {
            super(context);
        }

        /**
         * Does nothing, so the InitMsg data in the reply is not used.
         */
        public void handleInitMsg(InitMsg initMsg) {
        }

        @Override
        public void onResponse(BaseBean baseBean) {
            // Only logs the message. The request client calls this before onSuccess for every
            // parsed reply.
            if (baseBean.isResult()) {
                LogHelper.debug(baseBean.getMsg());
            } else {
                LogHelper.error("setRoleinfo error:" + baseBean.getMsg());
            }
        }

        @Override
        public void onSuccess(InitMsg initMsg) {
            handleInitMsg(initMsg);
        }

        @Override
        public void onFailure(Throwable th) {
            LogHelper.error("setRoleinfo error" + th.getMessage());
        }
    }
}
