/*
 * Reports role data for the logged-in user without waiting for the result. In the same call it
 * hands the role and server fields, plus the user name, to OnLineUser for online-time reporting.
 */
package com.EldaLio.module.init;

import android.content.Context;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LLog;

import java.util.HashMap;

/**
 * 上报游戏的角色数据，并开始上报在线时长
 */
public class ExtraData {

    public void setExtraData(Context context, ExtraDataInfo extraDataInfo) {
        // 角色数据属于登录的用户，未登录时不上报
        if (!UserManager.getInstance().isLogin()) {
            LLog.e("未登录，不上报角色信息");
            return;
        }
        User user = UserManager.getInstance().getUser();
        String uid = user.getUid();
        // The uid goes both into the parameters and as a separate call argument.
        HashMap<String, Object> params = RequestParamsFactory.getRoleInfoParamsData(extraDataInfo, uid);
        String data = TransformUtil.getParams(params, AppConfig.EncryptToken + AppConfig.appKey);
        // The outcome is only logged, and a failed report is not retried.
        RetrofitUtil.getInstance().roleInfo(data, uid, new ProgressSubscriber<>(false, context,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        LLog.e("角色信息上报失败 = " + e);
                    }

                    @Override
                    public void onNext(String s) {
                        LLog.e("角色信息上报成功");
                    }
                }));

        // 保存角色信息，开始上报在线时长（只开始一次，登出时重置）
        OnLineUser onLineUser = OnLineUser.getInstance();
        onLineUser.setContext(context);
        // Runs as soon as the request is sent, not from onNext, so the role info is saved even
        // when the report fails.
        onLineUser.saveOnLineRoleInfo(extraDataInfo.getServerId(), extraDataInfo.getServerName(),
                extraDataInfo.getRoleId(), extraDataInfo.getRoleName(), user.getUserName());
    }
}
