/*
 * Drives the code button's label and clickability from a CountDownTimer; the caller chooses the
 * total time and the tick interval.
 */
package com.EldaLio.module.login.downtimer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示剩余秒数且不可点，结束后恢复
 */
public class LCountDownTimer extends CountDownTimer {

    private TextView verifyBtn;

    public LCountDownTimer(TextView verifyBtn, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.verifyBtn = verifyBtn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59400 ms left shows (59)正在发送.
        verifyBtn.setText("(" + millisUntilFinished / 1000 + ")正在发送");
        verifyBtn.setClickable(false);
    }

    @Override
    public void onFinish() {
        verifyBtn.setText("获取验证码");
        verifyBtn.setClickable(true);
    }
}
