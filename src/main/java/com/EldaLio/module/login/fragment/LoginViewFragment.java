/*
 * Shows a login screen with two modes: phone number plus SMS verification code, or account name
 * plus password. Login and code requests go to the presenter, which reaches this view only through
 * setPresenter. onCreateView binds the widgets and calls autoLogin, which fills the fields of the
 * saved mode; unless AppConfig.isLogout is set, it also shows an AutoDialog shortly afterwards to
 * log in or cancel. The current mode lives in the shared static AppConfig.isPhoneLoginType, which
 * onClick, autoLogin, login and loginSuccess read or write. An SMS content observer is registered
 * in onCreate and removed in onDestroy.
 */
package com.EldaLio.module.login.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.common.BaseMessageContentObserver;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseAutoFillMessageFragment;
import com.EldaLio.module.login.contract.LoginViewContract;
import com.EldaLio.module.login.presenter.LoginViewPresenter;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.MResources;
import com.EldaLio.utils.SharedPreUtil;
import com.EldaLio.utils.ToastUtil;
import com.EldaLio.wight.AccountPopupEditText2;
import com.EldaLio.wight.AutoDialog;
import com.EldaLio.wight.PhonePopupEditText2;

public class LoginViewFragment extends BaseAutoFillMessageFragment implements View.OnClickListener, LoginViewContract.View, AccountPopupEditText2.OnRecordClickListener, PhonePopupEditText2.OnPhoneRecordClickListener {

    private View view;

    /**
     * Starts true and is cleared only when the auto-login dialog is cancelled; autoLogin then
     * shows the form instead of the dialog.
     */
    private boolean isAutoLogin = true;
    /**
     * True when the saved user belongs to phone mode; onClick uses it to decide which mode's
     * fields keep the saved values on a switch.
     */
    private boolean savingPhoneLoginType = false;
    /**
     * Passed to codeLogin; set to "1" only by the dialog's onLogin, and reset to "0" on cancel or
     * a failed phone login.
     */
    private String codeType = "0";      // 0: 手动登录; 1: 自动登录

    //手机登录区域
    private LinearLayout mPhoneLoginTypeLayout;
    private PhonePopupEditText2 mPhoneNum;
    private EditText mVerifyCode;
    private TextView mFetchVerifyCode;
    //账号登录区域
    private LinearLayout mAccountLoginTypeLayout;
    private AccountPopupEditText2 mAccountName;
    private EditText mPassword;
    private TextView mForgetPsw;
    //快速注册
    private LinearLayout mFastRegister;

    //进入游戏按钮
    private Button mEnterGame;
    //当前登录方式
    private TextView mLoginType;
    //切换登录方式按钮
    private Button mSwitchLoginType;
    /**
     * Looked up with the same id as mSwitchLoginType, so both fields hold the same button; its
     * label names the mode a click would switch to.
     */
    private Button mLoginWay;

    //验证码计时器
    private LTimer timer;

    private LoginViewContract.Presenter presenter;

    /**
     * Created only in autoLogin when a saved user exists and isLogout is false; set to null in
     * onDestroy so the delayed show skips it.
     */
    private AutoDialog autoDialog;
    /**
     * Set when onPause dismisses a showing dialog, so that onResume can show it again.
     */
    private boolean autoDialogPaused = false;

    /**
     * The new presenter is not kept here; the presenter field is filled only by setPresenter.
     */
    public LoginViewFragment() {
        new LoginViewPresenter(this);
    }

    /**
     * In account mode the message is ignored, because the code field is hidden then.
     */
    @Override
    public void setAutoFillMessage(String message) {
        LLog.e("autoFillMessage   短信验证码已填充");
        if (AppConfig.isPhoneLoginType) {
            mVerifyCode.setText(message);
        }
    }

    private BaseMessageContentObserver messageContentObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageContentObserver = new BaseMessageContentObserver(getActivity(), new MessageHandler(this));

        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, messageContentObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layouts and ids are found by name through MResources at runtime, so each name string
        // here must match a resource in the host app.
        view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_loginview", "layout"), container, false);

        mPhoneNum = (PhonePopupEditText2) view.findViewById(MResources.resourceId(getActivity(), "l_frg_login_phone_type_phone_num", "id"));
        mPhoneNum.setOnPhoneRecordClickListener(this);
        mPhoneNum.setHint("手机号");
        mPhoneNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        View phoneTypeUserImg = view.findViewById(MResources.getId(getActivity(), "l_frg_login_phone_type_userImg"));
        // The icon view is the anchor for the saved-phone popup; the account field below does the
        // same.
        mPhoneNum.setAnchorView(phoneTypeUserImg);

        mVerifyCode = (EditText) view.findViewById(MResources.resourceId(getActivity(), "l_frg_login_phone_type_verify_code", "id"));
        // The fields start empty; autoLogin, called at the end, may refill them from the saved
        // user.
        mVerifyCode.setText("");
        mFetchVerifyCode = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_login_phone_type_fetch_verify_code"));
        mFetchVerifyCode.setOnClickListener(this);
        mPhoneLoginTypeLayout = (LinearLayout) view.findViewById(MResources.getId(getActivity(), "l_frg_login_phone_login_layout"));

        mAccountName = (AccountPopupEditText2) view.findViewById(MResources.resourceId(getActivity(), "l_frg_login_account_type_account_name", "id"));
        mAccountName.setOnRecordClickListener(this);
        mAccountName.setHint("账号");
        mAccountName.setInputType(InputType.TYPE_CLASS_TEXT);
        View accountTypeUserImg = view.findViewById(MResources.getId(getActivity(), "l_frg_login_account_type_userImg"));
        mAccountName.setAnchorView(accountTypeUserImg);

        mPassword = (EditText) view.findViewById(MResources.resourceId(getActivity(), "l_frg_login_account_type_psw", "id"));
        mPassword.setText("");
        mForgetPsw = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_login_account_type_forget_psw"));
        mForgetPsw.setOnClickListener(this);
        mAccountLoginTypeLayout = (LinearLayout) view.findViewById(MResources.getId(getActivity(), "l_frg_login_account_login_layout"));

        mLoginType = (TextView) view.findViewById(MResources.getId(getActivity(), "l_frg_login_login_type"));
        mFastRegister = (LinearLayout) view.findViewById(MResources.getId(getActivity(), "l_frg_login_fast_register"));
        mFastRegister.setOnClickListener(this);

        mEnterGame = (Button) view.findViewById(MResources.resourceId(getActivity(), "l_frg_login_enter_game", "id"));
        mEnterGame.setOnClickListener(this);
        mSwitchLoginType = (Button) view.findViewById(MResources.resourceId(getActivity(), "l_frg_login_switch_login_type", "id"));
        mSwitchLoginType.setOnClickListener(this);

        mLoginWay = (Button) view.findViewById(MResources.getId(getActivity(), "l_frg_login_switch_login_type"));

        // Must run after all widgets above are bound, since it writes to the fields, labels and
        // both layouts.
        autoLogin();

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResources.resourceId(getActivity(), "l_frg_login_enter_game", "id")) {
            login();
        } else if (id == MResources.resourceId(getActivity(), "l_frg_login_switch_login_type", "id")) {
            AppConfig.isPhoneLoginType = !AppConfig.isPhoneLoginType;
            if (AppConfig.isPhoneLoginType) {
                mLoginType.setText("手机登录");
                mLoginWay.setText("账号登录");
                mPhoneLoginTypeLayout.setVisibility(View.VISIBLE);
                mAccountLoginTypeLayout.setVisibility(View.GONE);
                // On each switch, the mode that does not hold the saved credentials is cleared.
                // With an account save, the phone fields are wiped; with a phone save, the account
                // fields are wiped.
                if (!savingPhoneLoginType) {
                    mPhoneNum.setText("");
                    mVerifyCode.setText("");
                }
            } else {
                mLoginType.setText("账号登录");
                mLoginWay.setText("手机登录");
                mPhoneLoginTypeLayout.setVisibility(View.GONE);
                mAccountLoginTypeLayout.setVisibility(View.VISIBLE);
                if (savingPhoneLoginType) {
                    mAccountName.setText("");
                    mPassword.setText("");
                }
            }
        } else if (id == MResources.resourceId(getActivity(), "l_frg_login_phone_type_fetch_verify_code", "id")) {
            String phoneNum = mPhoneNum.getText().toString().trim();
            // stringIsEmpty comes from the base class; a true result ends the click before any
            // request.
            if (stringIsEmpty(phoneNum, "手机号不能为空")) return;
            // Clears any earlier code before a new one is requested, so a stale code is not
            // submitted.
            mVerifyCode.setText("");
            presenter.verifyCode(getActivity(), phoneNum);
        } else if (id == MResources.resourceId(getActivity(), "l_frg_login_account_type_forget_psw", "id")) {
            Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //type 4：忘记密码界面
            intent.putExtra("showingType", 4);
            getActivity().startActivity(intent);
        }
        else if (id == MResources.resourceId(getActivity(), "l_frg_login_fast_register", "id")) {
            OneKeyLoginViewFragment oneKeyLoginViewFragment = new OneKeyLoginViewFragment();
            // OneKeyLoginViewFragment's back button calls popBackStack to return to this screen.
            replaceFragmentToActivity(oneKeyLoginViewFragment,true);
        }
    }

    // 自动填充账号和密码
    private void autoLogin() {
        User user = UserManager.getInstance().readUser();
        if (user != null) {
            view.setVisibility(View.GONE);
            String userName = user.getUserName();
            String password = user.getPwd();

            if (SharedPreUtil.getBoolean(getActivity(), "isPhoneLogin", false)) {
                //保存的登录页面为手机登录
                AppConfig.isPhoneLoginType = true;
                mPhoneNum.setText(userName);
                mVerifyCode.setText(password);
                mLoginType.setText("手机登录");
                mLoginWay.setText("账号登录");
                mPhoneLoginTypeLayout.setVisibility(View.VISIBLE);
                mAccountLoginTypeLayout.setVisibility(View.GONE);
                savingPhoneLoginType = true;
            } else {
                mPhoneLoginTypeLayout.setVisibility(View.GONE);
                mAccountLoginTypeLayout.setVisibility(View.VISIBLE);
                AppConfig.isPhoneLoginType = false;
                mAccountName.setText(userName);
                mPassword.setText(password);
                mLoginType.setText("账号登录");
                mLoginWay.setText("手机登录");
                savingPhoneLoginType = false;
            }

            // After a logout the fields stay filled but no dialog is offered, so the user logs in
            // by hand.
            if (AppConfig.isLogout) {
                view.setVisibility(View.VISIBLE);
                return;
            }
            autoDialog = new AutoDialog(getActivity(), MResources.resourceId(getActivity(),
                    "L_MyDialog", "style"), new AutoDialog.AutoDialogListener() {
                @Override
                public void onCancel() {
                    if (autoDialog != null && autoDialog.isShowing()) autoDialog.dismiss();
                    codeType = "0";
                    isAutoLogin = false;
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLogin() {
                    if (autoDialog != null && autoDialog.isShowing() && getActivity() != null)
                        autoDialog.dismiss();
                    // Marks this login as automatic for codeLogin; login then submits whatever
                    // autoLogin put in the fields.
                    codeType = "1";
                    login();
                    view.setVisibility(View.GONE);
                }
            });
            if (isAutoLogin) {
                // Shows the dialog 350 ms later through a Handler on this thread's looper. If
                // onDestroy has set autoDialog to null or the fragment has no activity by then,
                // nothing is shown.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (autoDialog != null && getActivity() != null) {
                            autoDialog.show();
                        }
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, 350);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            AppConfig.isPhoneLoginType = true;
            mPhoneLoginTypeLayout.setVisibility(View.VISIBLE);
            mAccountLoginTypeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoDialog != null && autoDialog.isShowing()) {
            autoDialog.dismiss();
            autoDialogPaused = true;
        }
    }

    // presenter 登录
    private void login() {
        // The mode comes from the global flag, so a switch click changes which fields are
        // submitted. The phone branch checks only for empty values. The account branch also needs
        // both trimmed values to be at least 6 characters; for example, "abc12" with any password
        // stops at the toast.
        if (AppConfig.isPhoneLoginType) {                                           // 手机号登录
            String phoneNum = mPhoneNum.getText().toString().trim();
            String verifyCode = mVerifyCode.getText().toString().trim();
            if (stringIsEmpty(phoneNum, "手机号不能为空")) return;
            if (stringIsEmpty(verifyCode, "验证码不能为空")) return;
            LLog.e("codeType  ====  " + codeType);
            presenter.codeLogin(getActivity(), phoneNum, verifyCode, codeType);
        } else {                                                                    // 账号登录
            String userName = mAccountName.getText().toString().trim();
            String password = mPassword.getText().toString().trim();
            if (stringIsEmpty(userName, "账号不能为空")) return;
            if (stringIsEmpty(password, "密码不能为空")) return;
            if (userName.length() < 6 || password.length() < 6) {
                Toast.makeText(getActivity(), "账号密码需6~20位长度", Toast.LENGTH_LONG).show();
                return;
            }
            presenter.login(getActivity(), userName, password);
        }
    }

    @Override
    public void setPresenter(LoginViewContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * In phone mode, the typed number and code are saved from the fields; in account mode, the
     * name and password returned in loginDao are saved. The welcome toast uses LSDK's stored
     * activity rather than this one, which is finished next. overridePendingTransition(0, 0)
     * removes the close animation. The result reaches LSDK through send after the finish.
     */
    @Override
    public void loginSuccess(LoginDao loginDao) {
        LLog.e("AppConfig.isPhoneLoginType  === " + AppConfig.isPhoneLoginType);
        if (AppConfig.isPhoneLoginType) {
            SharedPreUtil.saveLoginPhone(getActivity(), mPhoneNum.getText().toString().trim(), mVerifyCode.getText().toString().trim());
        } else {
            SharedPreUtil.saveLoginAccount(getActivity(), loginDao.getUserName(), loginDao.getPassword());
        }
        ToastUtil toastUtil = new ToastUtil(LSDK.getInstance().mActivity);
        toastUtil.showWelcomeView(loginDao.getUserName() + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        LLog.e("loginDao ===  " + loginDao.toString());
        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
    }

    /**
     * Shows the form again, since autoLogin may have hidden it, and resets codeType so a retry
     * counts as manual.
     */
    @Override
    public void loginFail(String msg) {
        view.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        if (AppConfig.isPhoneLoginType) {
            codeType = "0";
        }
    }

    /**
     * Cancels any running countdown before starting a new 60-second one that ticks every second,
     * so only one timer updates the button.
     */
    @Override
    public void fetchVerifyCodeSuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        if (timer != null) {
            timer.cancel();
        }
        timer = new LTimer(mFetchVerifyCode, 60 * 1000, 1000);
        timer.start();
    }

    @Override
    public void fetchVerifyCodeFail(String failMsg) {
        Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the dialog again if onPause dismissed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
        if (autoDialogPaused && autoDialog != null) {
            autoDialogPaused = false;
            autoDialog.show();
        }
    }

    /**
     * Cancels the countdown so it stops updating the button, and unregisters the SMS observer
     * registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        autoDialog = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (messageContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(messageContentObserver);
            messageContentObserver = null;
        }
        presenter.unsubscribe();
    }

    /**
     * Called when a saved account is picked from the name field's popup; it fills both account
     * fields.
     */
    @Override
    public void onRecordClick(String name, String psw) {
        mAccountName.setText(name);
        mPassword.setText(psw);
    }

    /**
     * Called when a saved phone entry is picked from the number field's popup; it fills the number
     * and code fields.
     */
    @Override
    public void onPhoneRecordClick(String name, String verifyCode) {
        mPhoneNum.setText(name);
        mVerifyCode.setText(verifyCode);
    }

    // 计时器
    private class LTimer extends CountDownTimer {

        private TextView MyVerifyBtn;

        public LTimer(TextView verifyBtn, long millisInFuture,
                      long countDownInterval) {
            super(millisInFuture, countDownInterval);
            MyVerifyBtn = verifyBtn;
        }

        /**
         * Integer division turns the remaining milliseconds into whole seconds, so 59400 ms shows
         * as 59. The button stays unclickable until onFinish restores its label and clickability.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            MyVerifyBtn.setText("(" + millisUntilFinished / 1000 + ")正在发送");
            MyVerifyBtn.setClickable(false);
        }

        @Override
        public void onFinish() {
            MyVerifyBtn.setText("获取验证码");
            MyVerifyBtn.setClickable(true);
        }
    }

}
