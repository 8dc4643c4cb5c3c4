/*
 * Password reset in two steps: verify sends a code to the phone, then forgetPassword submits the
 * phone, code and new password. The view gets a success callback for each step, or fail.
 */
package com.EldaLio.module.login.contract;

import android.app.Activity;

/**
 * 找回密码页：手机号收验证码，再用验证码设新密码
 */
public interface ForgetPasswordContract {

    interface View {
        void setPresenter(Presenter presenter);

        void forgetPasswordSuccess(String msg);

        void verifySuccess(String msg);

        void fail(String msg);
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void verify(Activity activity, String phone);

        void forgetPassword(Activity activity, String phone, String code, String password);
    }
}
