/*
 * A phone field whose history drop-down reads the records saved under "key_saveUsers_of_phone"
 * through RecordPopupEditText. It passes the chosen record's name and password field to the
 * listener as phone and verify code.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.util.AttributeSet;

import com.EldaLio.user.LoginUser;

/**
 * 手机号输入框，下拉列出保存过的手机号（SharedPreUtil.saveLoginPhone）
 */
public class PhonePopupEditText2 extends RecordPopupEditText {

    public interface OnPhoneRecordClickListener {
        void onPhoneRecordClick(String name, String verifyCode);
    }

    private OnPhoneRecordClickListener listener;

    public PhonePopupEditText2(Context context, AttributeSet attrs) {
        super(context, attrs, "key_saveUsers_of_phone");
    }

    public void setOnPhoneRecordClickListener(OnPhoneRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onRecordPicked(LoginUser record) {
        // The listener must be set before a record is picked. The record's password field is
        // passed as the verifyCode argument.
        listener.onPhoneRecordClick(record.getName(), record.getPsw());
    }
}
