/*
 * Links the bind-account view and its presenter: the view receives its presenter and learns the
 * outcome as a success or failure string.
 */
package com.EldaLio.module.user.contract;

import android.app.Activity;

public interface BindAccountContract {
    interface View {
        void setPresenter(Presenter presenter);

        void BindAccountSuccess(String msg);

        void BindAccountFail(String msg);
    }

    interface Presenter {
        void BindAccount(Activity activity, String userName, String password);
    }
}
