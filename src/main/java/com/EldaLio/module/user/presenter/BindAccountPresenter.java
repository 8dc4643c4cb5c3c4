/*
 * Binds a user name and password to the logged-in account. The uid comes from UserManager; it goes
 * into the parameter map and is also passed on its own to RetrofitUtil.bindAccount. Errors reach
 * view.BindAccountFail, and any reply reaches view.BindAccountSuccess with a fixed message.
 */
package com.EldaLio.module.user.presenter;

import android.app.Activity;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.BindAccountContract;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.UserManager;

import java.util.HashMap;

public class BindAccountPresenter implements BindAccountContract.Presenter {

    private BindAccountContract.View view;

    public BindAccountPresenter(BindAccountContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void BindAccount(Activity activity, String userName, String password) {
        // A logged-in user is required: a null result from getUser throws here, before any request
        // is sent.
        String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> params = RequestParamsFactory.getBindAccountParamsData(activity, uid, userName, password);
        // The data is encoded with AppConfig.EncryptToken plus appKey, not with the SECRETTOKEN
        // used for register and code requests.
        String data = TransformUtil.getParams(params, AppConfig.EncryptToken + AppConfig.appKey);
        RetrofitUtil.getInstance().bindAccount(data, uid, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        view.BindAccountFail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        view.BindAccountSuccess("修改成功");
                    }
                }));
    }
}
