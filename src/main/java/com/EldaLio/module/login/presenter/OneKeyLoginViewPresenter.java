/*
 * Sends a user name and password to the server's register endpoint and then handles the reply
 * through the login path. The parameter map from RequestParamsFactory.getRegisterParamsData is the
 * same as a login's. TransformUtil.getParams encodes it into one data string, keyed with
 * AppConfig.SECRETTOKEN followed by AppConfig.appKey. Errors reach view.loginFail and a reply
 * reaches view.loginSuccess, and the subscription stays in mSubscriptions until unsubscribe clears
 * it.
 */
package com.EldaLio.module.login.presenter;

import android.app.Activity;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.contract.OneKeyLoginViewContract;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

public class OneKeyLoginViewPresenter implements OneKeyLoginViewContract.Presenter {

    private OneKeyLoginViewContract.View view;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public OneKeyLoginViewPresenter(OneKeyLoginViewContract.View view) {
        this.view = view;
        // Building the presenter is what wires it up, because the constructor registers it with
        // the view.
        view.setPresenter(this);
    }

    /**
     * 注册账号，服务器注册后即登录，应答与登录相同
     */
    @Override
    public void OneKeyLogin(final Activity activity, final String userName, final String password) {
        HashMap<String, Object> params = RequestParamsFactory.getRegisterParamsData(activity, userName, password);
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().register(data, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        view.loginFail(e);
                    }

                    @Override
                    public void onNext(String dao) {
                        // The raw reply goes to LoginViewPresenter.saveLogin together with the
                        // same name, password and false, and the view receives whatever that
                        // returns.
                        view.loginSuccess(LoginViewPresenter.saveLogin(activity, dao, userName, password, false));
                    }
                })));
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes pending requests but leaves the composite open, so a later
        // OneKeyLogin can still add to it.
        mSubscriptions.clear();
    }
}
