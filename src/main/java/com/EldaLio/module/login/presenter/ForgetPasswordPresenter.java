/*
 * Runs the two password-reset requests for ForgetPasswordContract. Both pack their parameters with
 * the pre-login key and add the call to one CompositeSubscription. They answer the view with fixed
 * success texts or the error string.
 */
package com.EldaLio.module.login.presenter;

import android.app.Activity;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.contract.ForgetPasswordContract;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds a strong reference to the view for its whole lifetime; unsubscribe is what stops callbacks
 * from reaching it.
 */
public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {

    private ForgetPasswordContract.View view;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public ForgetPasswordPresenter(ForgetPasswordContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Cancels both kinds of pending request, and the composite stays usable for later calls.
        mSubscriptions.clear();
    }

    @Override
    public void verify(Activity activity, String phone) {
        HashMap<String, Object> params = RequestParamsFactory.getVerifyCodeParamsData(activity, phone);
        // The user is not logged in yet, so SECRETTOKEN plus appKey is used, not EncryptToken.
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().verifyCode(data, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        view.fail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        // The reply body is ignored, and any successful reply gives the same fixed
                        // text.
                        view.verifySuccess("验证码已发送");
                    }
                })));
    }

    @Override
    public void forgetPassword(Activity activity, String phone, String code, String password) {
        HashMap<String, Object> params = RequestParamsFactory.getForgetPasswordParamsData(activity, phone, code, password);
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().forgetPassword(data, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        view.fail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        // Again the body is ignored; the view just gets the fixed reset text, and
                        // nothing here logs the user in.
                        view.forgetPasswordSuccess("密码已重置，请用新密码登录");
                    }
                })));
    }
}
