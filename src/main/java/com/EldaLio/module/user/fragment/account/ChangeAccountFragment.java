/*
 * Changes the account name and sets its password after checking that the name is not empty and the
 * password was typed the same way twice. A presenter created by the constructor sends the request
 * and reports to BindAccountSuccess or BindAccountFail. On success, the new name and password are
 * saved for the current user, keeping its uid, and the fragment pops itself. Two static helpers
 * hide or show the soft keyboard for a given view.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.EldaLio.module.BackBaseFragment;
import com.EldaLio.module.user.contract.BindAccountContract;
import com.EldaLio.module.user.presenter.BindAccountPresenter;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.MResources;
import com.EldaLio.wight.ClearEditText;

public class ChangeAccountFragment extends BackBaseFragment implements View.OnClickListener, BindAccountContract.View {
    private ClearEditText inputEdt;
    private ClearEditText pwdOnceinputEdt;
    private ClearEditText pwdTwiceinputEdt;
    private Button btnEnsure;
    private BindAccountContract.Presenter presenter;

    /**
     * The presenter field is filled only by that callback, so the callback must have run before
     * the ensure button is tapped.
     */
    public ChangeAccountFragment() {
        // presenter 通过 setPresenter 回传
        new BindAccountPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(MResources.getLayoutId(getActivity(), "l_frg_change_account"), container, false);
        inputEdt = (ClearEditText) view.findViewById(MResources.getId(getActivity(), "l_frg_change_account_input"));
        pwdOnceinputEdt = (ClearEditText) view.findViewById(MResources.getId(getActivity(), "l_frg_change_account_pwd_once_input"));
        pwdTwiceinputEdt = (ClearEditText) view.findViewById(MResources.getId(getActivity(), "l_frg_change_account_pwd_twice_input"));
        inputEdt.requestFocus();
        btnEnsure = (Button) view.findViewById(MResources.getId(getActivity(), "l_real_name_ensure"));
        btnEnsure.setOnClickListener(this);
        // Tapping the page background hides the keyboard.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideKeyboard(v);
            }
        });
        ((BaseAccountActivity) getActivity()).setTopTitle("修改账号");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground.
        HideKeyboard(inputEdt);
    }

    /**
     * Only the ensure button is wired to this listener, so no id check is needed.
     */
    @Override
    public void onClick(View v) {
        String userName = inputEdt.getText().toString().trim();
        String passwordOnce = pwdOnceinputEdt.getText().toString().trim();
        String passwordTwice = pwdTwiceinputEdt.getText().toString().trim();

        if (stringIsEmpty(userName, "账号不能为空")) {
            return;
        }
        if (stringIsEmpty(passwordOnce, "密码不能为空") || stringIsEmpty(passwordTwice, "密码不能为空")) {
            return;
        }

        // Compared after trimming, so "abc123" and "abc123 " count as the same password.
        if (!passwordOnce.equals(passwordTwice)) {
            Toast.makeText(getActivity(), "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.BindAccount(this.getActivity(), userName, passwordOnce);
    }


    @Override
    public void setPresenter(BindAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void BindAccountSuccess(String msg) {
        User imAccount = UserManager.getInstance().getUser();
        // Reads the fields again rather than reusing the values that were sent. getUser() must
        // return a user here for getUid() to work.
        UserManager.getInstance().saveUser(inputEdt.getText().toString().trim(), pwdOnceinputEdt.getText().toString().trim(), imAccount.getUid());
        popStack();
    }

    @Override
    public void BindAccountFail(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏键盘
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the hide call when the input method is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void ShowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

}
