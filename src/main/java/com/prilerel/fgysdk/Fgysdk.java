/*
 * The abstract channel contract that KLSDKClient drives through one FgysdkClient instance. KLSDK
 * sends init, login, payment, exit, role data, account switching, certificate queries and Activity
 * lifecycle calls to it. Results come back through the listeners passed in each call; exit is the
 * only method that returns a value. The lifecycle hooks match Activity callbacks and are fed from
 * the game Activity's own callbacks.
 */
package com.prilerel.fgysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.IKLUserListener;
import com.prilerel.listener.InitListener;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.model.protocol.bean.ResCertificate;

/**
 * 融合渠道：KLSDK 通过它驱动渠道 SDK
 */
public abstract class Fgysdk {
    public abstract void FgInit(Context ctx, InitListener listener);

    /**
     * KLSDKClient stores this same listener and completes it later in wrapLoginInfo.
     */
    public abstract void FgLogin(Activity activity, IDdtListener<LoginMessageInfo> listener);

    public abstract void FgPay(Activity activity, PaymentInfo payInfo, ApiListenerInfo listener);

    public abstract void setExtData(Context ctx, RoleData data);

    /**
     * KLSDK.exit returns this value unchanged.
     */
    public abstract boolean exit(Activity activity, IKLExitListener listener);

    /**
     * KLSDKClient's wrapper turns both onLogout and returnLogin into UserApiListenerInfo.onLogout.
     */
    public abstract void switchAccount(IKLUserListener listener);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onKeyDown(int keyCode, KeyEvent event);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void fgApplicationInit(Context ctx);

    public abstract void fgGetCertificateData(Context ctx, IDdtListener<ResCertificate> listener);
}
