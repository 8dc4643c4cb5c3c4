/*
 * Wraps two custom toasts pinned to the top of the screen, each built once from layouts looked up
 * by name through MResources. One is a switch-account bar showing the current user's name with a
 * clickable view; the other is a text banner. Instances must come from the Context constructor,
 * since the no-argument one leaves every view and toast null. toastMsg is a static plain short
 * toast.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;

/*
 * 功    能: 用来封装Toast的类，方便统一风格
 *
 */
public class ToastUtil {

    private Toast switchAccountToast;
    private Toast welcomeToast;

    private View layout;
    private TextView text;

    private View bottomView;// 悬浮切换账号菜单
    private TextView switchAccount;
    private Context context;

    public ToastUtil() {
    }

    /**
     * The user name is read once here, so a later change of user is not shown until a new
     * ToastUtil is made; with no stored user, the layout's own text stays.
     */
    public ToastUtil(Context context) {
        this();
        this.context = context;
        bottomView = LayoutInflater.from(context).inflate(MResources.getLayoutId(context, "l_dialog_switch_account"),
                null, false);
        TextView tv_account = (TextView) bottomView
                .findViewById(MResources.getId(context, "l_dialog_switch_account_account"));
        User user = UserManager.getInstance().readUser();
        if (user != null) {
            tv_account.setText(user.getUserName());
        }
        switchAccount = (TextView) bottomView
                .findViewById(MResources.getId(context, "l_dialog_switch_change_account"));
        switchAccountToast = new Toast(context);
        switchAccountToast.setView(bottomView);
        switchAccountToast.setGravity(Gravity.TOP, 0, 0);

        layout = LayoutInflater.from(context).inflate(MResources.getLayoutId(context, "l_toast_view"), null, false);
        text = (TextView) layout.findViewById(MResources.getId(context, "l_toast_text"));
        welcomeToast = new Toast(context);
        welcomeToast.setView(layout);
        welcomeToast.setGravity(Gravity.TOP, 0, 0);
    }

    public void showWelcomeView(String content, int durationMillis) {
        text.setText(content);
        // Zero or negative falls back to Toast.LENGTH_SHORT; any positive value is passed to
        // setDuration unchanged.
        if (durationMillis <= 0) {
            welcomeToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            welcomeToast.setDuration(durationMillis);
        }
        welcomeToast.show();
    }

    /**
     * Clears the field after cancelling, so showWelcomeView must not be called again on this
     * instance.
     */
    public void cancelWelcomeView() {
        if (welcomeToast != null) {
            welcomeToast.cancel();
            welcomeToast = null;
        }
    }

    public void showSwitchAccountView(int durationMillis, View.OnClickListener onclickListener) {
        // The listener is set on each show, replacing any earlier one.
        switchAccount.setOnClickListener(onclickListener);
        if (durationMillis <= 0) {
            switchAccountToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            switchAccountToast.setDuration(durationMillis);
        }
        switchAccountToast.show();
    }

    public void cancelSwitchAccountView() {
        if (switchAccountToast != null) {
            switchAccountToast.cancel();
            switchAccountToast = null;
        }
    }

    public static void toastMsg(Activity mActivity, String toastText) {
        // A null activity or empty text shows nothing.
        if (null == mActivity || TextUtils.isEmpty(toastText))
            return;
        Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
    }
}
