package com.prilerel;

import com.prilerel.config.GlobalConfig;
import com.prilerel.listener.IKLUserListener;
import com.prilerel.listener.UserApiListenerInfo;
import com.prilerel.utils.AccountSession;

class KLSDKClient$5 implements IKLUserListener {
    final KLSDKClient client;
    final UserApiListenerInfo val$info;

    KLSDKClient$5(KLSDKClient kLSDKClient, UserApiListenerInfo userApiListenerInfo) {
        this.client = kLSDKClient;
        this.val$info = userApiListenerInfo;
    }

    @Override
    public void onLogout(Object obj) {
        this.val$info.onLogout(obj);
    }

    @Override
    public void returnLogin(Object obj) {
        GlobalConfig.isAutoLogin = false;
        AccountSession.getInstance().reset();
        this.val$info.onLogout(obj);
    }
}
