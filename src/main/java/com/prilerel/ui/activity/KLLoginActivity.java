/*
 * Account-and-password login page. It prefills the last saved account and refuses to send an empty
 * field. It posts both values with the init session to the member login endpoint. On success it
 * records the answer in AccountManager and Seference, starts the version check through
 * FgysdkClient, hands over to KLSDK and closes. A refused login or a network failure shows a toast
 * and leaves the page open.
 */
package com.prilerel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prilerel.KLSDK;
import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.constants.AppConfig;
import com.prilerel.fgysdk.FgysdkClient;
import com.prilerel.manager.AccountManager;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.prilerel.model.protocol.params.BaseParams;
import com.prilerel.utils.Seference;
import com.prilerel.utils.ToastUtils;

/**
 * 融合服务器的自有登录页（SELFLOGIN == 1）：账号密码登录，成功后与渠道登录一样检查更新并交给 KLSDK
 */
public class KLLoginActivity extends Activity implements View.OnClickListener {
    private EditText accountET;
    private EditText passwordET;
    /**
     * Created in onCreate and used again by the login callback to save the answer.
     */
    private Seference seference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name through AppConfig.resourceId, so
        // these names must exist in the app's resources.
        setContentView(AppConfig.resourceId(this, "kl_activity_login", "layout"));
        accountET = findViewById(AppConfig.resourceId(this, "kl_login_account", "id"));
        passwordET = findViewById(AppConfig.resourceId(this, "kl_login_password", "id"));
        findViewById(AppConfig.resourceId(this, "kl_login_btn", "id")).setOnClickListener(this);
        seference = new Seference(this);
        // Shows the last saved account, or an empty field when none was saved.
        accountET.setText(seference.getAccount());
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is sent exactly as typed, so spaces in it count.
        String account = accountET.getText().toString().trim();
        String password = passwordET.getText().toString();
        // If either field is empty, only a toast shows and no request is made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(this, "请输入账号和密码");
            return;
        }
        // BaseParams already carries sessid and token from init, so uname and psd are added next
        // to that session pair.
        BaseParams params = new BaseParams().put("uname", account).put("psd", password);
        HttpRequestClient.sendPostRequest("/Api/Member/Login", params, LoginMessage.class, new HttpRequestClient.ResultHandler<LoginMessage>(this) {
            @Override
            public void onResponse(BaseBean result) {
                // A refused answer shows the server's own message.
                if (!result.isResult()) {
                    ToastUtils.showShort(KLLoginActivity.this, result.getMsg());
                }
            }

            @Override
            public void onSuccess(LoginMessage loginMessage) {
                // The answer is stored and the account saved before the version check and
                // hand-over run, so those calls start with this login already recorded.
                AccountManager.setLoginMessage(loginMessage);
                seference.saveAccount(loginMessage.getUname(), loginMessage.getPsd(), loginMessage.getUid());
                FgysdkClient.updateVersion(KLSDK.getInstance().getContext());
                KLSDK.getInstance().wrapLoginInfo();
                // The page closes only on the success path.
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                // Every transport error shows one fixed message, whatever its cause.
                ToastUtils.showShort(KLLoginActivity.this, "网络连接失败，请检查您的网络连接");
            }
        });
    }
}
