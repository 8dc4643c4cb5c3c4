/*
 * Runs the login page's network calls: code requests, phone-code login and password login. Both
 * kinds of login share one subscriber that, on success, parses the reply, saves the credentials
 * and login type, and only then tells the view. Errors go to the view as text, and all calls are
 * added to one CompositeSubscription that unsubscribe clears.
 */
package com.EldaLio.module.login.presenter;

import android.app.Activity;
import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.contract.LoginViewContract;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.SharedPreUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

public class LoginViewPresenter implements LoginViewContract.Presenter {

    private LoginViewContract.View view;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public LoginViewPresenter(LoginViewContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 读出登录应答，并保存登录页下次读回的用户（自动登录框）和登录方式
     */
    static LoginDao saveLogin(Context context, String dao, String name, String pwd, boolean isPhoneLogin) {
        // Static and package-private, so it can be called across the package without an instance;
        // it parses first because the user code to store comes from the reply.
        LoginDao loginDao = new Gson().fromJson(dao, LoginDao.class);
        // For phone login, name and pwd are the phone number and the code, so those are what get
        // stored.
        UserManager.getInstance().saveUser(name, pwd, loginDao.getUserCode());
        SharedPreUtil.saveBoolean(context, "isPhoneLogin", isPhoneLogin);
        return loginDao;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Cancels pending code and login requests so no callback reaches the view afterwards.
        mSubscriptions.clear();
    }

    @Override
    public void verifyCode(Activity activity, String phone) {
        HashMap<String, Object> params = RequestParamsFactory.getVerifyCodeParamsData(activity, phone);
        // Uses the pre-login key, as both login calls below do.
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        mSubscriptions.add(RetrofitUtil.getInstance().verifyCode(data, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        view.fetchVerifyCodeFail(e);
                    }

                    @Override
                    public void onNext(String s) {
                        view.fetchVerifyCodeSuccess("验证码已发送");
                    }
                })));
    }

    @Override
    public void codeLogin(Activity activity, String phone, String code, String codeType) {
        HashMap<String, Object> params = RequestParamsFactory.getCodeLoginParamsData(activity, phone, code, codeType);
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        // Phone and code travel as name and password to the shared subscriber, flagged as phone
        // login.
        mSubscriptions.add(RetrofitUtil.getInstance().codeLogin(data, loginSubscriber(activity, phone, code, true)));
    }

    @Override
    public void login(Activity activity, String userName, String password) {
        HashMap<String, Object> params = RequestParamsFactory.getLoginParamsData(activity, userName, password);
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        // Same subscriber flagged false, so the stored login type switches back to password.
        mSubscriptions.add(RetrofitUtil.getInstance().login(data, loginSubscriber(activity, userName, password, false)));
    }

    private ProgressSubscriber<String> loginSubscriber(final Activity activity, final String name, final String pwd,
                                                       final boolean isPhoneLogin) {
        return new ProgressSubscriber<>(true, activity, new SubscriberOnNextListener<String>() {
            @Override
            public void onError(String e) {
                view.loginFail(e);
            }

            @Override
            public void onNext(String dao) {
                // saveLogin runs first, so the user and the login type are stored before the
                // view's loginSuccess runs.
                view.loginSuccess(saveLogin(activity, dao, name, pwd, isPhoneLogin));
            }
        });
    }
}
