package com.prilerel;

import android.content.Context;

import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.model.protocol.bean.InitMsg;
import com.prilerel.utils.LogHelper;

class KLSDKClient$6 extends HttpRequestClient.ResultHandler<InitMsg> {
    final KLSDKClient client;

    KLSDKClient$6(KLSDKClient kLSDKClient, Context context) {
        super(context);
        this.client = kLSDKClient;
    }

    public void handleInitMsg(InitMsg initMsg) {
    }

    @Override
    public void onResponse(BaseBean baseBean) {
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
