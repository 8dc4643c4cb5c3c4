/*
 * Changes the logged-in user's password after the user proves control of a phone. First, verify
 * has the server send a code. Then phoneChangesPwd submits the new password with that phone, the
 * code and the uid. Code requests use the AppConfig.SECRETTOKEN key. The change uses
 * AppConfig.EncryptToken and also passes the uid to RetrofitUtil.phoneChangesPwd. Requests are
 * held in mSubscriptions so that unsubscribe can drop them.
 */
package com.EldaLio.module.user.presenter;

import android.app.Activity;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.PhoneChangesPwdContract;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

public class PhoneChangesPwdPresenter implements PhoneChangesPwdContract.Presenter {

    private PhoneChangesPwdContract.View view;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public PhoneChangesPwdPresenter(PhoneChangesPwdContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void unsubscribe() {
        // Clearing cancels any pending code or password request but keeps the composite usable for
        // later calls.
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
                        view.fail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        view.verifySuccess("验证码已发送");
                    }
                })));
    }

    @Override
    public void phoneChangesPwd(Activity activity, final String password, String phone, String code) {
        // A logged-in user is required: with a null user, the getUid calls below throw before any
        // request is sent.
        final User user = UserManager.getInstance().getUser();
        // The factory takes phone and code before password, the reverse of this method's
        // parameters. Swapping them would send the password as the phone.
        HashMap<String, Object> params = RequestParamsFactory.getPhoneChangesPwdParamsData(activity, user.getUid(), phone, code, password);
        String data = TransformUtil.getParams(params, AppConfig.EncryptToken + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().phoneChangesPwd(data, user.getUid(), new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        view.fail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        // Nothing is stored locally on success; only the fixed message reaches the
                        // view.
                        view.phoneChangesPwdSuccess("密码修改成功");
                    }
                })));
    }
}
