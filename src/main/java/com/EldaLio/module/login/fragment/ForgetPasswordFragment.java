/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password typed twice. Button clicks run local checks and hand valid
 * input to the presenter, which reports back through forgetPasswordSuccess, verifySuccess or fail.
 * While the fragment exists an observer watches the SMS content provider, and setAutoFillMessage
 * writes into the code field. A successful code request starts a countdown bound to the code
 * button. The timer, the observer and the presenter subscription are all released in onDestroy.
 */
package com.EldaLio.module.login.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.module.BaseAutoFillMessageFragment;
import com.EldaLio.module.login.contract.ForgetPasswordContract;
import com.EldaLio.module.login.downtimer.LCountDownTimer;
import com.EldaLio.module.login.presenter.ForgetPasswordPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.LUtils;
import com.EldaLio.utils.MResources;

public class ForgetPasswordFragment extends BaseAutoFillMessageFragment
implements View.OnClickListener,ForgetPasswordContract.View

{
    private Button forgetPasswordBtn;
    private Button verifyBtn;
    private EditText phoneET;
    private EditText verifyET;
    private EditText passwordET;
    private EditText againPasswordET;
    private BaseMessageContentObserver messageContentObserver;
    private LCountDownTimer timer ;

    /**
     * Assigned only through setPresenter; onResume, onDestroy and both submit paths dereference
     * it, so it must be set before the fragment resumes.
     */
    private ForgetPasswordContract.Presenter presenter;

    /**
     * Builds the presenter with this view; the field above is filled only when setPresenter is
     * called with it.
     */
    public ForgetPasswordFragment() {
        new ForgetPasswordPresenter(this);
    }

    @Override
    public void setAutoFillMessage(String message) {
        verifyET.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with descendant notifications on, so changes under any SMS sub-URI reach the
        // observer; it stays registered until onDestroy.
        messageContentObserver = new BaseMessageContentObserver(getActivity(),new MessageHandler(this));
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true,messageContentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResources.resourceId(getActivity(),"l_frg_forgetpassword","layout"), container,false);
        forgetPasswordBtn = view.findViewById(MResources.resourceId(getActivity(), "forgetPasswordBtn", "id"));
        verifyBtn = view.findViewById(MResources.resourceId(getActivity(), "verifyBtn", "id"));
        phoneET = view.findViewById(MResources.resourceId(getActivity(), "phoneET", "id"));
        verifyET = view.findViewById(MResources.resourceId(getActivity(), "verifyET", "id"));
        passwordET = view.findViewById(MResources.resourceId(getActivity(), "passwordET", "id"));
        againPasswordET = view.findViewById(MResources.resourceId(getActivity(), "againPasswordET", "id"));
        forgetPasswordBtn.setOnClickListener(this);
        verifyBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseAccountActivity) getActivity()).setTopTitle("找回密码");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        // Subscribed each time the fragment resumes, but unsubscribed only in onDestroy.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled and cleared first so no countdown keeps running after the fragment is gone.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(messageContentObserver!=null){
            getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
            messageContentObserver = null;
        }
        presenter.unsubscribe();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResources.resourceId(getActivity(), "goBackImgBtn","id")) {
            getFragmentManager().popBackStack();
        } else if (id == MResources.resourceId(getActivity(), "forgetPasswordBtn","id")) {
            forgetPassword();
        } else if (id == MResources.resourceId(getActivity(), "verifyBtn","id")) {
            verify();
        }
    }

    private void verify(){
        String phone = phoneET.getText().toString().trim();
        if (!LUtils.isMobileNO(phone)) {
            Toast.makeText(getActivity(), "手机号码格式有误", Toast.LENGTH_LONG).show();
            return;
        }
        // Clears any old code before a new request, so a previous value cannot be submitted with
        // the new one.
        verifyET.setText("");
        presenter.verify(getActivity(),phone);
    }

    private void forgetPassword() {
        String phone = phoneET.getText().toString().trim();
        String verify = verifyET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String againPassword = againPasswordET.getText().toString().trim();

        // Short-circuit: checking stops at the first empty field in the order phone, code,
        // password, repeat, and only that field's message is passed on.
        if (stringIsEmpty(phone, "手机号码不能为空") || stringIsEmpty(verify, "验证码不能为空")
                || stringIsEmpty(password, "密码不能为空") || stringIsEmpty(againPassword, "再次输入密码不能为空"))
            return;

        if (!LUtils.isMobileNO(phone)) {
            Toast.makeText(getActivity(), "手机号码格式有误", Toast.LENGTH_LONG).show();
            return;
        }
        // Length is measured after trim and both ends are allowed: 5 characters is rejected, 6 and
        // 20 pass, 21 is rejected.
        if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(getActivity(), "密码需6~20位长度", Toast.LENGTH_LONG).show();
            return;
        }
        if (!password.equals(againPassword)) {
            Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_LONG).show();
            return;
        }
        presenter.forgetPassword(getActivity(),phone,verify,password);
    }

    @Override
    public void setPresenter(ForgetPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void forgetPasswordSuccess(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        // Leaves the reset screen by popping the back stack once the presenter reports success; a
        // failure only shows the message and keeps the entered input.
        getFragmentManager().popBackStack();
    }

    @Override
    public void verifySuccess(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        // Cancels a running countdown so that repeated successes never leave two timers driving
        // the same button.
        if(timer!=null){
            timer.cancel();
        }
        // 60000 ms total with 1000 ms ticks, i.e. sixty one-second steps.
        timer = new LCountDownTimer(verifyBtn,60000,1000);
        timer.start();
    }

    @Override
    public void fail(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }
}
