/*
 * Bridges the game to the KLSDK channel SDK. init registers init and logout callbacks with KLSDK,
 * and only an init success other than the update notice sets isInitFinished and reports
 * INITSUCCESS through LSDK. login, payment and exit check isInitFinished first: before it is set,
 * login does nothing, payment shows a toast and exit falls back to LSDK.exit. A KLSDK login result
 * goes to the private login, which posts it to the game server and sends the parsed LoginDao or
 * the error back through LSDK. Role data, lifecycle events and account switching are forwarded to
 * KLSDK, and onCreate supplies the activity that Toast needs.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IRealNameCallbackAdapter;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.DamePOrderDao;
import com.EldaLio.remote.bean.FuseInitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.utils.DialogUtil;
import com.prilerel.KLSDK;
import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.InitListener;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FuseSDK {

    /**
     * Log tag shared by every Log call in this class.
     */
    public static final String TAG="da_da_tu_tag";
    /**
     * Uid from the last successful KLSDK login; payment sends it as the order uid, so it stays
     * null until a login has succeeded.
     */
    private String ddtUid;
    private static FuseSDK instance = null;
    /**
     * Static and set by setUserListener; the onLogout callback registered in init forwards to it
     * only when it is non-null.
     */
    private  static UserApiListenerInfo userlistenerinfo;
    /**
     * Set by onCreate; Toast silently does nothing until it is set.
     */
    private Activity onCreateActivity;
    Context mContext;
    /**
     * Lazy singleton with double-checked creation. A call off the main thread only prints the
     * stack trace of a locally thrown exception and then carries on normally.
     */
    public static FuseSDK getInstance() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The SDK must use in the main thread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (instance == null) {
            synchronized (LSDK.class) {
                if (instance == null) {
                    instance = new FuseSDK();
                }
            }
        }
        return instance;
    }
    public boolean getLoginState() {
        return true;
    }
    /**
     * App id and key copied from the FuseInitDao in init and passed again to KLSDK for login and
     * payment.
     */
    private int ddtAppId ;
    private String ddtAppkey ;

    /**
     * Set only when KLSDK reports a success message other than "updatesuccess"; it gates login,
     * payment and exit.
     */
    boolean isInitFinished;
    /**
     * context must be an Activity, because every callback casts it to Activity to reach the UI
     * thread and show dialogs. Calling init again, as the retry dialog does, registers both
     * listeners again with the same dao.
     */
    public void init(final Context context, final FuseInitDao dao) {
        mContext = context;
        ddtAppId=Integer.valueOf(dao.getAppId());
        ddtAppkey=dao.getAppkey();
        KLSDK.getInstance().initInterface(mContext, ddtAppId, ddtAppkey, new InitListener() {
            @Override
            public void Success(final String msg) {
                // UI work is posted through runOnUiRunnable, which runs it on the activity's UI
                // thread whatever thread the callback arrives on.
                runOnUiRunnable((Activity)mContext, new Runnable() {
                    public void run() {
                        Log.i(TAG, "init Success: " + msg);
                        // An "updatesuccess" message leaves init unfinished and only shows an
                        // update notice toast. Any other success message, including null,
                        // completes init.
                        if(msg!=null&&msg.equals("updatesuccess")){
                            Toast("正在更新游戏，请稍等");
                        }else {
                            isInitFinished=true;
                            LSDK.getInstance().send(LSDK.INITSUCCESS, "success");
                        }
                    }
                });
            }

            @Override
            public void fail(final String msg) {
                runOnUiRunnable((Activity)mContext, new Runnable() {
                    public void run() {
                        Log.e(TAG, "init fail: " + msg);
                        // On failure a dialog offers a retry that reruns init with the same dao;
                        // nothing is sent to LSDK for the failure.
                        DialogUtil.showTipTwoDialog((Activity) mContext, msg, new DialogUtil.OnTipEnsureListener() {
                            @Override
                            public void ensure() {
                                FuseSDK.this.init(mContext,dao);
                            }
                        },"重试");
                    }
                });
            }

        });
        // KLSDK's logout notice becomes onLogout("logout") on the game's listener, delivered on
        // the UI thread.
        KLSDK.getInstance().setUserListener(new com.prilerel.listener.UserApiListenerInfo(){//设置注销的回调逻辑
            @Override
            public void onLogout(Object ddtLogoutItem) {
                runOnUiRunnable((Activity)mContext, new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "onLogout: call ..." );
                        if (userlistenerinfo != null) {
                            userlistenerinfo.onLogout("logout");
                        }
                    }
                });

            }
        });

    }

    /**
     * A null activity or runnable drops the work silently. Activity.runOnUiThread runs it at once
     * when already on the UI thread and otherwise queues it.
     */
    private void runOnUiRunnable(Activity activity, final Runnable runnable) {
        if (activity == null || runnable == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * Does nothing when init has not finished. On a non-null KLSDK result the uid is passed both
     * as uid and as account to the server login below, together with the game token, session id
     * and time.
     */
    public void login(final Activity activity) {
        if(isInitFinished){
            KLSDK.getInstance().login(activity, ddtAppId, ddtAppkey, new IDdtListener<LoginMessageInfo>() {
                @Override
                public void onSuccess(LoginMessageInfo data) {
                    if(data!=null){
                        final String result=data.getResult();
                        final String msg=data.getMsg();
                        final String gametoken=data.getGametoken();
                        final String time=data.getTime();
                        ddtUid=data.getUid();
                        final String sessid=data.getSessid();
                        Log.i(TAG,"登录结果:"+result+"|msg"+msg+"|time"+time+"|uid"+ddtUid);
                        login(activity,ddtUid,gametoken,ddtUid,sessid,time);
                    }
                }
            });
        }
    }

    public void fetchRealNameStatus(Activity activity, IRealNameCallbackAdapter callbackAdapter) {
    }

    public void showRealNamePage(Activity activity, IRealNameCallbackAdapter callbackAdapter) {
    }

    /**
     * context must be an Activity for the KLSDK call. The game's order id fills both the bill
     * number and the extra info, and uid comes from the last login, so a payment before login
     * sends a null uid. The callback only logs; the order result is not reported through LSDK
     * here.
     */
    public void payment(Context context, final DamePOrderDao data) {

        if(isInitFinished){
            PaymentInfo paymentInfo=new PaymentInfo();
            paymentInfo.setAppid(ddtAppId);
            paymentInfo.setAppKey(ddtAppkey);
            paymentInfo.setAgent("");
            paymentInfo.setAmount(data.getAmount());
            paymentInfo.setBillno(data.getOrderId());
            paymentInfo.setExtrainfo(data.getOrderId());
            paymentInfo.setSubject(data.getSubject());
            paymentInfo.setIstest("1");
            paymentInfo.setRoleid(data.getRoleId());
            paymentInfo.setRolename(data.getRoleName());
            paymentInfo.setRolelevel(data.getLevel());
            paymentInfo.setServerid(data.getServerId());
            paymentInfo.setUid(ddtUid);
            KLSDK.getInstance().payment((Activity) context, paymentInfo, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object ddtPayItem) {
                    super.onSuccess(ddtPayItem);
                    if (ddtPayItem != null) {
                        Log.i(TAG, "充值界面关闭" + ddtPayItem.toString());
                    }
                }
            });
        }else {
            Toast("未调用初始化");
        }
    }

    /**
     * Posts a short toast on onCreateActivity's UI thread. It is a no-op until onCreate has run,
     * and that also applies to the update notice in init.
     */
    public void Toast(final String msg){
        if (onCreateActivity == null) {
            return;
        }
        onCreateActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(onCreateActivity, msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Once init is finished, a KLSDK exit confirmation notifies the listener, finishes the
     * activity and then kills the process; a KLSDK failure is ignored. Before init, LSDK.exit
     * handles the exit instead.
     */
    public void exit(final Activity activity, final ExitListener exitlistener) {
        if(isInitFinished){
            KLSDK.getInstance().exit(activity,  new IKLExitListener() {
                @Override
                public void exitSuccess(String msg) {
                    exitlistener.ExitSuccess("exit");
                    if (activity != null) {
                        activity.finish();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void fail(String msg) {
                }
            });
        }else {
            LSDK.getInstance().exit(activity, exitlistener);
        }
    }
    /**
     * Only asks KLSDK to switch account; the game hears of the logout through the onLogout
     * listener registered in init.
     */
    public void logout(final Activity context) {
        KLSDK.getInstance().switchAccount();
    }

    public void onBackPressed() {
    }

    /**
     * Static, so it can be set before getInstance or init; the last call wins.
     */
    public static void setUserListener(UserApiListenerInfo userlistenerinfo) {//设置登录以及注销的回调逻辑
        FuseSDK.userlistenerinfo = userlistenerinfo;
    }

    /**
     * Reports role data to LSDK first, then copies the same ExtraDataInfo into a RoleData for
     * KLSDK. The party name is fixed, and the level-change time is the current epoch milliseconds
     * as a decimal string.
     */
    public static void setExtData(Context context, ExtraDataInfo extraData) {//设置角色数据，如 区服信息，角色信息
        LSDK.setExtData(context, extraData);
        RoleData role=new RoleData();
        role.setScene_Id(extraData.getScene_Id());
        role.setRoleid(extraData.getRoleId());
        role.setRolename(extraData.getRoleName());
        role.setRolelevel(extraData.getLevel());
        role.setZoneid(extraData.getServerId());
        role.setZonename(extraData.getServerName());
        role.setBalance(extraData.getBalance());
        role.setVip(extraData.getVip());
        role.setPartyname("无");
        role.setRolectime(extraData.getRoleTime());
        role.setRolelevelmtime(System.currentTimeMillis()+"");
        KLSDK.getInstance().setExtData(context,role);
    }

    /**
     * Must run before Toast can show anything, since it stores the activity Toast uses.
     */
    public void onCreate(Activity activity) {
        onCreateActivity = activity;
        KLSDK.getInstance().onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        KLSDK.getInstance().onDestroy(activity);
    }
    public static void onResume(Activity activity) {
        KLSDK.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        KLSDK.getInstance().onPause(activity);

    }

    public void onStart(Activity activity) {
        KLSDK.getInstance().onStart(activity);

    }
    public static void onRestart(Activity activity) {
        KLSDK.getInstance().onRestart(activity);
    }

    public static void onNewIntent(Intent intent) {
        KLSDK.getInstance().onNewIntent(intent);

    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        KLSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onStop(Activity activity) {
        KLSDK.getInstance().onStop(activity);

    }

    /**
     * The activity argument is not forwarded; KLSDK gets only the request code, permissions and
     * results.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        KLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Posts the KLSDK login data to the game server. The params are packed by TransformUtil with a
     * key made by concatenating AppConfig.SECRETTOKEN and AppConfig.appKey.
     */
    private void login(final Context context, final String uid, final String token, final String account, final String sessid, final String logintime) {
        CompositeSubscription mSubscriptions = new CompositeSubscription();
        HashMap<String, Object> params = RequestParamsFactory.getFuseLoginParamsData(context,uid,token,account,sessid,logintime);
        String data = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        Subscription subscription = RetrofitUtil.getInstance()
                .fuseLogin(data, new ProgressSubscriber<>(true, context,
                        new SubscriberOnNextListener<String>() {
                            @Override
                            public void onError(String e) {
                                // On error the message is toasted on context, and LOGINFAIL with
                                // the same message goes to LSDK.
                                Toast.makeText(context,e , Toast.LENGTH_SHORT).show();
                                LSDK.getInstance().send(LSDK.LOGINFAIL, e);
                            }

                            @Override
                            public void onNext(String dao) {
                                Log.i(TAG, "onNext: login_success ..." );
                                Gson gson= new Gson();
                                // The server's JSON string is parsed into LoginDao and handed to
                                // LSDK as LOGIN_RESLUT.
                                LoginDao loginDao=gson.fromJson(dao,LoginDao.class);
                                LSDK.getInstance().send(LSDK.LOGIN_RESLUT, loginDao);
                            }
                        }));

        mSubscriptions.add(subscription);
    }

}
