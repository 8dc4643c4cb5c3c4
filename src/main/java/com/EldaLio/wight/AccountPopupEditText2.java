/*
 * Account field built on RecordPopupEditText with the saved-users key; picking a record forwards
 * its name and password to the registered listener.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.util.AttributeSet;

import com.EldaLio.user.LoginUser;

/**
 * 账号输入框，下拉列出保存过的账号（SharedPreUtil.saveLoginAccount）
 */
public class AccountPopupEditText2 extends RecordPopupEditText {

    public interface OnRecordClickListener {
        void onRecordClick(String name, String psw);
    }

    private OnRecordClickListener listener;

    public AccountPopupEditText2(Context context, AttributeSet attrs) {
        super(context, attrs, "key_saveUsers");
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onRecordPicked(LoginUser record) {
        // The listener must be set before a record can be picked, since it is called without a
        // null check.
        listener.onRecordClick(record.getName(), record.getPsw());
    }
}
