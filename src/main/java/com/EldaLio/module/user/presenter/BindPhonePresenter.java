/*
 * Binds a phone to the logged-in account in two steps. First, verify asks the server to send a
 * code to the phone. Then BindPhone submits the phone, that code and the user's uid. verify's data
 * is keyed with AppConfig.SECRETTOKEN and carries no uid. BindPhone's data uses
 * AppConfig.EncryptToken, and the uid is passed again to RetrofitUtil.bindPhone. Both requests
 * join mSubscriptions, which unsubscribe clears; subscribe does nothing.
 */
package com.EldaLio.module.user.presenter;

import android.app.Activity;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.BindPhoneContract;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.UserManager;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter implements BindPhoneContract.Presenter {

    private BindPhoneContract.View view;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public BindPhonePresenter(BindPhoneContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear, unlike unsubscribe on the composite, keeps the composite open, so requests added
        // afterwards still run.
        mSubscriptions.clear();
    }

    @Override
    public void verify(Activity activity, String phone) {
        HashMap<String, Object> params = RequestParamsFactory.getVerifyCodeParamsData(activity, phone);
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().verifyCode(data, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        // Both steps report errors through the same view.fail, so the view cannot
                        // tell which step failed.
                        view.fail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        view.verifySuccess("验证码已发送");
                    }
                })));
    }

    @Override
    public void BindPhone(Activity activity, final String phone, String code) {
        // A logged-in user is required: a null result from getUser throws here, before the bind
        // request is sent.
        String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> params = RequestParamsFactory.getBindPhoneParamsData(activity, uid, phone, code);
        String data = TransformUtil.getParams(params, AppConfig.EncryptToken + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().bindPhone(data, uid, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        view.fail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        // 手机改密页预填这个号码
                        AppConfig.userPhone = phone;
                        view.BindPhoneSuccess("绑定成功");
                    }
                })));
    }
}
