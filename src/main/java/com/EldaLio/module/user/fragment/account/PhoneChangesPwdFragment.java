/*
 * Resets the account password by phone: the user requests an SMS code for a phone number, then
 * submits the code, a new password and its repeat. The phone field starts from the stored user
 * phone. A hint line offers the support phone number and a chat id as tappable parts that start a
 * call or open a chat. Input is checked locally before the presenter sends anything; the presenter
 * is created in the constructor, returned through setPresenter, and answers through verifySuccess,
 * phoneChangesPwdSuccess and fail. An SMS content observer and a resend countdown last until
 * onDestroy releases them.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseAutoFillMessageFragment;
import com.EldaLio.module.login.downtimer.LCountDownTimer;
import com.EldaLio.module.user.contract.PhoneChangesPwdContract;
import com.EldaLio.module.user.presenter.PhoneChangesPwdPresenter;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.LUtils;
import com.EldaLio.utils.MResources;
import com.EldaLio.utils.TextViewUtil;

public class PhoneChangesPwdFragment extends BaseAutoFillMessageFragment implements PhoneChangesPwdContract.View, View.OnClickListener {
    private PhoneChangesPwdContract.Presenter presenter;
    private Button verifyBtn;
    private Button changesUserPasswordBtn;
    private EditText phoneET;
    private EditText verifyET;
    private EditText passwordET;
    private EditText againpasswordET;
    private TextView tipTV;
    private LCountDownTimer timer;
    private BaseMessageContentObserver messageContentObserver;

    /**
     * The presenter field stays null until the presenter's constructor calls setPresenter, and
     * clicks and onDestroy rely on it being set.
     */
    public PhoneChangesPwdFragment() {
        // presenter 通过 setPresenter 回传
        new PhoneChangesPwdPresenter(this);
    }

    @Override
    public void setAutoFillMessage(String code) {
        // Replaces the code field's contents with the code passed in.
        verifyET.setText(code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册短信变化监听
        messageContentObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
        // Registered for the fragment's whole lifetime and removed in onDestroy. Passing true also
        // covers URIs beneath the SMS root.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, messageContentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_phone_changes_pwd", "layout"), container, false);
        phoneET = (EditText) view.findViewById(MResources.getId(getActivity(), "phoneET"));
        verifyET = (EditText) view.findViewById(MResources.getId(getActivity(), "verifyET"));
        passwordET = (EditText) view.findViewById(MResources.getId(getActivity(), "passwordET"));
        againpasswordET = (EditText) view.findViewById(MResources.getId(getActivity(), "againpasswordET"));
        verifyBtn = (Button) view.findViewById(MResources.getId(getActivity(), "verifyBtn"));
        changesUserPasswordBtn = (Button) view.findViewById(MResources.getId(getActivity(), "changesUserPasswordBtn"));
        tipTV = (TextView) view.findViewById(MResources.resourceId(getActivity(), "tipTV", "id"));
        verifyBtn.setOnClickListener(this);
        changesUserPasswordBtn.setOnClickListener(this);
        // Prefills the phone field. The user can still edit it, and the edited value is what gets
        // validated and sent.
        phoneET.setText(AppConfig.userPhone);
        tipTV.setText("提示，可以联系客服电话" + AppConfig.phone + "或联系QQ客服" + AppConfig.qq + "找回密码");
        // The phone number and the chat id become separate tappable spans of the hint text, each
        // with its own listener.
        TextViewUtil.getInstance().setPartOnClickListener(tipTV,  AppConfig.phone, new TextViewUtil.PartOnClickListener() {
            @Override
            public void partOnClick(View v) {
                //打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConfig.phone));
                startActivity(intent);
            }
        },  AppConfig.qq, new TextViewUtil.PartOnClickListener() {
            @Override
            public void partOnClick(View v) {
                //打qq
                try {
                    // If no installed app handles this URI scheme, startActivity throws, and the
                    // catch shows an install hint instead of crashing.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" +  AppConfig.qq;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(),"请安装手机QQ", Toast.LENGTH_SHORT).show();
                    LLog.i("手机没有装QQ");
                }
            }
        });
        ((BaseAccountActivity) getActivity()).setTopTitle("手机改密");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == MResources.resourceId(getActivity(), "verifyBtn", "id")) {
            verify();
        } else if (viewId == MResources.resourceId(getActivity(), "changesUserPasswordBtn", "id")) {
            pwdChangesPwd();
        }
    }

    /**
     * 获取验证码
     */
    private void verify() {
        String phone = phoneET.getText().toString().trim();
        if (!LUtils.isMobileNO(phone)) {
            Toast.makeText(getActivity(), "手机号码格式有误", Toast.LENGTH_LONG).show();
            return;
        }
        // Clears an old code so it cannot be submitted with the new request.
        verifyET.setText("");
        presenter.verify(getActivity(), phone);
    }


    private void pwdChangesPwd() {
        String phone = phoneET.getText().toString().trim();
        String verify = verifyET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String againpassword = againpasswordET.getText().toString().trim();
        // Checks run in this order and stop at the first failure: code, password, repeat, phone
        // format, length, match. For example, an empty code together with a bad phone reports only
        // the empty code.
        if (stringIsEmpty(verify, "验证码不能为空")) {
            return;
        }
        if (stringIsEmpty(password, "密码不能为空")) {
            return;
        }
        if (stringIsEmpty(againpassword, "再次输入密码不能为空")) {
            return;
        }
        if (!LUtils.isMobileNO(phone)) {
            Toast.makeText(getActivity(), "手机号码格式有误", Toast.LENGTH_LONG).show();
            return;
        }
        // Length is counted after trimming: 5 or 21 characters are rejected, while 6 through 20
        // pass.
        if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(getActivity(), "密码需6~20位长度", Toast.LENGTH_LONG).show();
            return;
        }
        if (!password.equals(againpassword)) {
            Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_LONG).show();
            return;
        }
        // The arguments go in the order password, phone, code, which differs from the order the
        // fields are read.
        presenter.phoneChangesPwd(getActivity(), password, phone, verify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps it from updating verifyBtn after destroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        //注销短信变化监听
        if (messageContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
            messageContentObserver = null;
        }
        // Releases the presenter last, after the timer and the observer are gone.
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(PhoneChangesPwdContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void phoneChangesPwdSuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Leaves this page for the previous one in the back stack once the password is changed.
        popStack();
    }


    @Override
    public void verifySuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // 计时开始
        if (timer != null) {
            timer.cancel();
        }
        timer = new LCountDownTimer(verifyBtn, 60000, 1000);
        timer.start();
    }

    @Override
    public void fail(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
