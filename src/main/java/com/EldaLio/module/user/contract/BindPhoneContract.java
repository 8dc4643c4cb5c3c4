/*
 * Links the bind-phone view and its presenter: verify requests a code for a phone, BindPhone
 * submits the phone and code, and the view receives each outcome as a message string.
 */
package com.EldaLio.module.user.contract;

import android.app.Activity;

public interface BindPhoneContract {
    interface View {
        void setPresenter(Presenter presenter);

        void BindPhoneSuccess(String msg);

        void verifySuccess(String msg);

        void fail(String msg);
    }

    interface Presenter {
        void subscribe();

        void unsubscribe();

        void verify(Activity activity, String phone);

        void BindPhone(Activity activity, String phone, String code);
    }
}
