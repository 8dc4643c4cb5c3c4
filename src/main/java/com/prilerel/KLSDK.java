/*
 * A process-wide singleton facade: each public method forwards to one KLSDKClient. Some calls go
 * through the client's own logic (init, login, switching, role data, wrapping login) and the rest
 * go straight to the channel object client.sdk. It also keeps the latest Context given to
 * initInterface, login or onCreate, which getContext returns. wrapLoginInfo depends on an earlier
 * login, and switchAccount uses whatever listener setUserListener last stored.
 */
package com.prilerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.InitListener;
import com.prilerel.listener.UserApiListenerInfo;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.model.protocol.bean.ResCertificate;

/**
 * 融合渠道的入口（FuseSDK 调用），转给 KLSDKClient 和它的渠道
 */
public class KLSDK {
    /**
     * Created lazily inside getInstance, under the class lock.
     */
    private static KLSDK instance;
    private final KLSDKClient client = new KLSDKClient();
    /**
     * Null until initInterface, login or onCreate runs; each of them overwrites it.
     */
    private Context context;

    public static synchronized KLSDK getInstance() {
        if (instance == null) {
            instance = new KLSDK();
        }
        return instance;
    }

    /**
     * 初始化、登录或 onCreate 时给的 Context（游戏的 Activity）
     */
    public Context getContext() {
        return context;
    }

    public void initInterface(Context ctx, int appId, String appKey, InitListener listener) {
        context = ctx;
        client.initInterface(ctx, appId, appKey, listener);
    }

    public void setUserListener(UserApiListenerInfo listener) {
        client.setUserListener(listener);
    }

    /**
     * appId and appKey are not used here; only initInterface passes them on to GameCofig.
     */
    public void login(Activity activity, int appId, String appKey, IDdtListener<LoginMessageInfo> listener) {
        context = activity;
        client.login(activity, listener);
    }

    /**
     * Must come after login, because the client completes the listener that login stored.
     */
    public void wrapLoginInfo() {
        client.wrapLoginInfo();
    }

    public void payment(Activity activity, PaymentInfo paymentInfo, ApiListenerInfo listener) {
        client.sdk.FgPay(activity, paymentInfo, listener);
    }

    /**
     * Returns the channel's result unchanged.
     */
    public boolean exit(Activity activity, IKLExitListener listener) {
        return client.sdk.exit(activity, listener);
    }

    /**
     * The client wraps whatever listener setUserListener last stored at the moment of this call.
     */
    public void switchAccount() {
        client.switchAccount();
    }

    /**
     * Besides the channel, the client also posts the role data to the fusion server.
     */
    public void setExtData(Context ctx, RoleData roleData) {
        client.setExtData(ctx, roleData);
    }

    /**
     * 查询当前账号的实名证件
     */
    public void getCertificateData(Context ctx, IDdtListener<ResCertificate> listener) {
        client.sdk.fgGetCertificateData(ctx, listener);
    }

    /**
     * Also records the activity as the context, like login does.
     */
    public void onCreate(Activity activity) {
        context = activity;
        client.sdk.onCreate(activity);
    }

    public void onStart(Activity activity) {
        client.sdk.onStart(activity);
    }

    public void onResume(Activity activity) {
        client.sdk.onResume(activity);
    }

    public void onPause(Activity activity) {
        client.sdk.onPause(activity);
    }

    public void onRestart(Activity activity) {
        client.sdk.onRestart(activity);
    }

    public void onStop(Activity activity) {
        client.sdk.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        client.sdk.onDestroy(activity);
    }

    /**
     * Only the Intent is forwarded; there is no Activity argument.
     */
    public void onNewIntent(Intent intent) {
        client.sdk.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        client.sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        client.sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
