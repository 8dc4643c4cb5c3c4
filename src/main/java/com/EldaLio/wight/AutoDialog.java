/*
 * Builds its view in onCreate, filling in the account name from the user that UserManager reads
 * back, and routes the two buttons and cancelling to the listener.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.MResources;

/**
 * 自动登录框：显示保存的账号，可直接登录或切换账号
 */
public class AutoDialog extends Dialog {

    public interface AutoDialogListener {
        void onCancel();

        void onLogin();
    }

    private final AutoDialogListener listener;

    public AutoDialog(Context context, int themeResId, AutoDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Views exist only after setContentView, so every lookup below follows it.
        setContentView(MResources.getLayoutId(context, "l_dialog_auto_login"));
        // readUser must return a user here, since getUserName is called on the result directly.
        User user = UserManager.getInstance().readUser();
        ((TextView) findViewById(MResources.getId(context, "l_dialog_auto_account"))).setText(user.getUserName());
        findViewById(MResources.getId(context, "l_dialog_auto_login_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog itself, so closing it is left to the
                // listener.
                listener.onLogin();
            }
        });
        findViewById(MResources.getId(context, "l_dialog_auto_switch_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        // 返回键同“切换账号”，回到登录表单
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling and the switch button both reach onCancel, so the listener cannot
                // tell them apart.
                listener.onCancel();
            }
        });
    }
}
