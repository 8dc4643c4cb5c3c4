/*
 * Links the view and presenter for changing a password by phone: verify requests a code and
 * phoneChangesPwd submits it. Note that its parameters put password before phone and code.
 */
package com.EldaLio.module.user.contract;

import android.app.Activity;

public interface PhoneChangesPwdContract {
    interface View {
        void setPresenter(Presenter presenter);

        void phoneChangesPwdSuccess(String msg);

        void verifySuccess(String msg);

        void fail(String msg);
    }

    interface Presenter {
        void unsubscribe();

        void verify(Activity activity, String phone);

        void phoneChangesPwd(Activity activity, String password, String phone, String code);
    }
}
