/*
 * Contract for the login page. The presenter runs password login, phone-code login and code
 * requests, and the view receives either the parsed login reply or an error text.
 */
package com.EldaLio.module.login.contract;

import android.app.Activity;

import com.EldaLio.remote.bean.LoginDao;

/**
 * 登录页：账号密码登录、手机验证码登录、获取验证码
 */
public interface LoginViewContract {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * Receives the LoginDao after the presenter has already saved it, for both kinds of login.
         */
        void loginSuccess(LoginDao loginDao);

        void loginFail(String msg);

        void fetchVerifyCodeSuccess(String msg);

        void fetchVerifyCodeFail(String msg);
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void verifyCode(Activity activity, String phone);

        /**
         * @param codeType "0" 手动登录，"1" 用保存的验证码自动登录
         */
        void codeLogin(Activity activity, String phone, String code, String codeType);

        void login(Activity activity, String userName, String password);
    }
}
