/*
 * Offers quick registration. It fills in a generated account name and numeric password, lets the
 * user regenerate them, and sends them to the presenter's OneKeyLogin. The presenter reaches this
 * view only through setPresenter. On success it saves the account, shows a welcome toast, calls
 * SaveFileToDisk.saveCurrentImage, finishes the activity, sets the global mode to account login
 * and sends LSDK.LOGIN_RESLUT; on failure it only shows the message. Two phrases in the tip text
 * open the agreement and privacy pages in a WebDialog.
 */
package com.EldaLio.module.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.module.login.contract.OneKeyLoginViewContract;
import com.EldaLio.module.login.presenter.OneKeyLoginViewPresenter;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.MResources;
import com.EldaLio.utils.SaveFileToDisk;
import com.EldaLio.utils.SharedPreUtil;
import com.EldaLio.utils.TextViewUtil;
import com.EldaLio.utils.ToastUtil;
import com.EldaLio.wight.WebDialog;

import java.security.SecureRandom;

public class OneKeyLoginViewFragment extends BackBaseFragment implements View.OnClickListener , OneKeyLoginViewContract.View {
    private ImageButton goBackImgBtn;
    private Button changeBtn;
    private Button oneKeyLoginBtn;
    private EditText userNameET;
    private EditText passwordET;
    private OneKeyLoginViewContract.Presenter presenter;

    private TextView mTvTip;

    public OneKeyLoginViewFragment() {
        new OneKeyLoginViewPresenter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_onekeyview", "layout"), container, false);

        goBackImgBtn = (ImageButton) view.findViewById(MResources.resourceId(getActivity(), "goBackImgBtn", "id"));
        changeBtn = (Button) view.findViewById(MResources.resourceId(getActivity(), "changeBtn", "id"));
        oneKeyLoginBtn = (Button) view.findViewById(MResources.resourceId(getActivity(), "oneKeyLoginBtn", "id"));
        userNameET = (EditText) view.findViewById(MResources.resourceId(getActivity(), "userNameET", "id"));
        passwordET = (EditText) view.findViewById(MResources.resourceId(getActivity(), "passwordET", "id"));

        goBackImgBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        oneKeyLoginBtn.setOnClickListener(this);
        // Fills both fields as soon as the views are bound; changeBtn calls the same method to
        // replace them.
        randomUserName();

        mTvTip = (TextView) view.findViewById(MResources.getId(getActivity(), "tipTV"));
        // Each of the two phrases in the tip gets its own handler. Each handler builds a new
        // WebDialog into the shared webDialog field, and the dialog's button dismisses it and
        // clears the field.
        TextViewUtil.getInstance().setPartOnClickListener(mTvTip, "服务协议", new TextViewUtil.PartOnClickListener() {
            @Override
            public void partOnClick(View v) {
                webDialog = new WebDialog(getActivity(), "服务协议", AppConfig.AGREEMENT, new WebDialog.WebDialogListener() {
                    @Override
                    public void onClick(WebDialog dialog, View v) {
                        webDialog.dismiss();
                        webDialog = null;
                    }
                });
                webDialog.show();
            }
        }, "隐私声明", new TextViewUtil.PartOnClickListener() {
            @Override
            public void partOnClick(View v) {
                webDialog = new WebDialog(getActivity(), "隐私声明", AppConfig.PRIVACY, new WebDialog.WebDialogListener() {
                    @Override
                    public void onClick(WebDialog dialog, View v) {
                        webDialog.dismiss();
                        webDialog = null;
                    }
                });
                webDialog.show();
            }
        });
        return view;
    }

    /**
     * A 13-digit millisecond clock value loses its first two digits to substring(2). The name is
     * then "cy" plus 11 clock digits plus 3 random digits, 16 characters in all. The password is
     * 10 random digits.
     */
    private void randomUserName() {
        String userName = "cy";
        String currentTime = String.valueOf(System.currentTimeMillis());
        userName += currentTime.substring(2);
        userName += randomString(3);
        userNameET.setText(userName);
        passwordET.setText(randomString(10));
    }

    /**
     * Appends len results of nextInt(9), each a single digit from 0 to 8, so the result has
     * exactly len characters.
     */
    private String randomString(int len) {
        SecureRandom random = new SecureRandom();
        String back = new String();
        for (int i = 0; i < len; i++) {
            back += random.nextInt(9);
        }
        return back;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MResources.resourceId(getActivity(), "goBackImgBtn", "id")) {
            getFragmentManager().popBackStack();
        } else if (id == MResources.resourceId(getActivity(), "changeBtn", "id")) {
            randomUserName();
        } else if (id == MResources.resourceId(getActivity(), "oneKeyLoginBtn", "id")) {
            OneKeyLogin();
        }
    }

    /**
     * Uses the same checks as the account login in LoginViewFragment: both values must be
     * non-empty and at least 6 characters after trimming. Generated values pass unless the user
     * edits them.
     */
    private void OneKeyLogin() {
        String userName = userNameET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        if (stringIsEmpty(userName, "用户名不能为空")) return;
        if (stringIsEmpty(password, "密码不能为空")) return;
        if (userName.length() < 6 || password.length() <6){
            Toast.makeText(getActivity(), "账号密码需6~20位长度", Toast.LENGTH_LONG).show();
            return;
        }
        presenter.OneKeyLogin(getActivity(), userName, password);
    }

    @Override
    public void loginSuccess(LoginDao loginDao) {
        SharedPreUtil.saveLoginAccount(getActivity(), loginDao.getUserName(), loginDao.getPassword());
        ToastUtil toastUtil = new ToastUtil(LSDK.getInstance().mActivity);
        toastUtil.showWelcomeView(loginDao.getUserName() + " , 欢迎回来 ",Toast.LENGTH_SHORT);
        SaveFileToDisk.saveCurrentImage(getActivity());
        getActivity().finish();
        // Leaves the shared mode on account login, matching the account credentials just saved.
        AppConfig.isPhoneLoginType = false;
        LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
    }

    @Override
    public void loginFail(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setPresenter(OneKeyLoginViewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    /**
     * Holds only the dialog most recently opened from the tip text; it is set to null when that
     * dialog's button is clicked.
     */
    WebDialog webDialog = null;
}
