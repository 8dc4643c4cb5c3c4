/*
 * Real-name page reached through startRealNameActivity, which first stores the callback and result
 * text in static fields. On open it asks KLSDK for the certificate status and closes at once if
 * the account is already verified. Otherwise it checks the name and the shape of the ID number,
 * posts both with the session and, on success, goes through done. Both ways out set
 * AppConstants.isautonym to 1, show a toast, pass the stored text to the callback and finish; a
 * refused answer or a network failure only shows a toast.
 */
package com.prilerel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prilerel.KLSDK;
import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.constants.AppConfig;
import com.prilerel.constants.AppConstants;
import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.model.protocol.bean.ResCertificate;
import com.prilerel.model.protocol.params.BaseParams;
import com.prilerel.utils.ToastUtils;

/**
 * 实名认证页：姓名和身份证号提交到融合服务器，成功后以 result 回调 listener
 */
public class RealNameActivity extends Activity implements View.OnClickListener {
    /**
     * Static because they are set before the page exists; a second start replaces them, also for a
     * page that is already open.
     */
    private static ApiListenerInfo listener;
    private static String result;
    private EditText nameET;
    private EditText idCardET;

    /**
     * Must run before the page opens, because done calls listener without a null check.
     */
    public static void startRealNameActivity(Activity activity, int type, ApiListenerInfo apiListenerInfo, String resultText) {
        listener = apiListenerInfo;
        result = resultText;
        activity.startActivity(new Intent(activity, RealNameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "kl_activity_realname", "layout"));
        nameET = findViewById(AppConfig.resourceId(this, "kl_realname_name", "id"));
        idCardET = findViewById(AppConfig.resourceId(this, "kl_realname_idcard", "id"));
        findViewById(AppConfig.resourceId(this, "kl_realname_btn", "id")).setOnClickListener(this);
        // 已实名的账号不必再填
        KLSDK.getInstance().getCertificateData(this, new IDdtListener<ResCertificate>() {
            @Override
            public void onSuccess(ResCertificate certificate) {
                // Only result true together with isautonym 1 closes the page; any other answer,
                // including a failed query, leaves the form open for input.
                if (certificate.isResult() && certificate.getIsautonym() == 1) {
                    done("您已完成实名认证");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        String name = nameET.getText().toString().trim();
        String idCard = idCardET.getText().toString().trim();
        // The ID must be 17 digits followed by a digit or an X in either case, so
        // 11010119900101123X passes and 1234 fails; only the shape is checked, and the name is
        // trimmed first.
        if (TextUtils.isEmpty(name) || !idCard.matches("\\d{17}[\\dXx]")) {
            ToastUtils.showShort(this, "请输入正确的姓名和18位身份证号");
            return;
        }
        // Posted together with the init session keys that BaseParams adds.
        BaseParams params = new BaseParams().put("realname", name).put("idcard", idCard);
        HttpRequestClient.sendPostRequest("/Api/Member/RealName", params, ResCertificate.class, new HttpRequestClient.ResultHandler<ResCertificate>(this) {
            @Override
            public void onResponse(BaseBean bean) {
                if (!bean.isResult()) {
                    ToastUtils.showShort(RealNameActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onSuccess(ResCertificate certificate) {
                // Success closes the page whatever the returned certificate holds.
                done("实名认证成功");
            }

            @Override
            public void onFailure(Throwable error) {
                ToastUtils.showShort(RealNameActivity.this, "网络连接失败，请检查您的网络连接");
            }
        });
    }

    /**
     * Shared end for both paths; isautonym is set before the callback, so code run by the callback
     * already reads 1.
     */
    private void done(String tip) {
        AppConstants.isautonym = 1;
        ToastUtils.showShort(this, tip);
        listener.onSuccess(result);
        finish();
    }
}
