/*
 * Contract for quick registration. The presenter's OneKeyLogin takes a name and password, and the
 * view gets either a parsed LoginDao or a failure text.
 */
package com.EldaLio.module.login.contract;

import android.app.Activity;

import com.EldaLio.remote.bean.LoginDao;

/**
 * 快速注册页：注册随机账号并登录
 */
public interface OneKeyLoginViewContract {

    interface View {
        void setPresenter(Presenter presenter);

        void loginSuccess(LoginDao loginDao);

        void loginFail(String msg);
    }

    interface Presenter {
        void OneKeyLogin(Activity activity, String userName, String password);

        void subscribe();

        void unsubscribe();
    }
}
