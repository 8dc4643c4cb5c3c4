// Stand-in for the "CY" channel SDK (com.cy.common.CYApi, a vendor library that no registry serves):
// only the members FgysdkClient calls. Init answers success; login signs in this device's guest with a
// token signed by the app key (md5 of uid + time + appKey, which the fusion stand-in server checks);
// pay answers unpaid; exit asks in a dialog; switchAccount tells the user listener.
package com.cy.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cy.model.CyLoginMessageinfo;
import com.cy.model.CyPaymentInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class CYApi {
    private static CyUserApiListenerInfo userListener;

    public static void initInterface(Context context, int appId, String appKey, CyInitListener listener) {
        listener.Success("init success");
    }

    public static void login(Activity activity, int appId, String appKey, final CyApiListenerInfo listener) {
        SharedPreferences sp = activity.getSharedPreferences("cy_guest", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("uid", uid).apply();
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sessid = UUID.randomUUID().toString().replace("-", "");
        final CyLoginMessageinfo info = new CyLoginMessageinfo("success", "guest login", md5(uid + time + appKey), time, uid, sessid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(info);
            }
        });
    }

    public static void payment(Activity activity, CyPaymentInfo info, final CyApiListenerInfo listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess("unpaid");
            }
        });
    }

    public static void exit(Activity activity, final CyExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.ExitSuccess("exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.fail("cancel");
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void switchAccount() {
        if (userListener != null) {
            userListener.onLogout("switch");
        }
    }

    public static void setUserListener(CyUserApiListenerInfo listener) {
        userListener = listener;
    }

    public static void setExtData(Context context, String scene, String roleid, String rolename, String rolelevel, String zoneid,
                                  String zonename, String balance, String vip, String partyname, String rolectime, String rolelevelmtime) {
        Log.i("CYApi", "setExtData " + scene + " " + roleid + " " + rolename + " " + rolelevel + " " + zoneid);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onstop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
