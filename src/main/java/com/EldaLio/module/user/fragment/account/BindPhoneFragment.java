/*
 * Binds a phone number to the account in two steps: request an SMS code for a validated number,
 * then submit the number and the code. The fragment is the view side of a presenter that its
 * constructor creates and that hands itself back through setPresenter. The presenter reports back
 * through verifySuccess, BindPhoneSuccess and fail. An observer on the SMS content provider stays
 * registered for the fragment's lifetime, and setAutoFillMessage writes a received code into the
 * code field. Each successful code request restarts a countdown on the send button, and onDestroy
 * releases the timer, the observer and the presenter.
 */
package com.EldaLio.module.user.fragment.account;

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
import com.EldaLio.module.login.downtimer.LCountDownTimer;
import com.EldaLio.module.user.contract.BindPhoneContract;
import com.EldaLio.module.user.presenter.BindPhonePresenter;
import com.EldaLio.utils.LUtils;
import com.EldaLio.utils.MResources;

public class BindPhoneFragment extends BaseAutoFillMessageFragment implements View.OnClickListener, BindPhoneContract.View {
    private BindPhoneContract.Presenter presenter;
    private EditText phoneET;
    private EditText verifyET;
    private Button verifyBtn;
    private Button bindPhoneBtn;
    private LCountDownTimer timer;
    private BaseMessageContentObserver messageContentObserver;

    /**
     * The presenter stays null until that callback runs, and onResume, onDestroy and the click
     * handlers all dereference it.
     */
    public BindPhoneFragment() {
        // presenter 通过 setPresenter 回传
        new BindPhonePresenter(this);
    }

    @Override
    public void setAutoFillMessage(String code) {
        // Overwrites whatever the user has typed in the code field.
        verifyET.setText(code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册短信变化监听
        messageContentObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));
        // Passing true also watches descendant URIs under the SMS root, not just the root itself.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, messageContentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_bindphone", "layout"), container, false);
        verifyBtn = (Button) view.findViewById(MResources.resourceId(getActivity(), "verifyBtn", "id"));
        bindPhoneBtn = (Button) view.findViewById(MResources.resourceId(getActivity(), "bindPhoneBtn", "id"));
        phoneET = (EditText) view.findViewById(MResources.resourceId(getActivity(), "phoneET", "id"));
        verifyET = (EditText) view.findViewById(MResources.resourceId(getActivity(), "verifyET", "id"));
        verifyBtn.setOnClickListener(this);
        bindPhoneBtn.setOnClickListener(this);
        ((BaseAccountActivity) getActivity()).setTopTitle("绑定手机");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes on every resume; the matching unsubscribe happens only in onDestroy.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops the countdown from updating verifyBtn after the fragment is gone.
            timer.cancel();
            timer = null;
        }
        //注销短信变化监听
        if (messageContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
            messageContentObserver = null;
        }
        presenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Ids are resolved by resource name on each click and compared with the clicked view's id.
        if (viewId == MResources.resourceId(getActivity(), "verifyBtn", "id")) {
            verify();
        } else if (viewId == MResources.resourceId(getActivity(), "bindPhoneBtn", "id")) {
            bindPhone();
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
        // Clears any old code before the new request, so a stale code is not submitted or mixed
        // with an auto-filled one.
        verifyET.setText("");
        presenter.verify(getActivity(), phone);
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        String phone = phoneET.getText().toString().trim();
        String verify = verifyET.getText().toString().trim();
        // Short-circuits: an empty phone shows only its own message, and the code is not checked.
        if (stringIsEmpty(phone, "手机号码不能为空") || stringIsEmpty(verify, "验证码不能为空")) {
            return;
        }
        if (!LUtils.isMobileNO(phone)) {
            Toast.makeText(getActivity(), "手机号码格式有误", Toast.LENGTH_LONG).show();
            return;
        }
        presenter.BindPhone(getActivity(), phone, verify);
    }


    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void BindPhoneSuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Returns to the previous screen in the back stack once binding succeeds.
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
