/*
 * Exposes one SDK object that a game calls for init, login, payment, exit, sharing and lifecycle
 * hooks, and returns results through one Handler bound to the main looper. Init runs an InitData
 * job, in some cases after a READ_PHONE_STATE request. Login passes the stored InitDao's update
 * and notice checks before opening LoginActivity or FuseSDK. A LOGIN_RESLUT message carrying a
 * LoginDao records the user and token, then queues LOGINSUCCESS for the game's LoginListener.
 * State shared across calls sits in static fields (listeners, login flag, welcome flag) and in the
 * singleton's fields (activity, InitDao, share id), so setInitDaoForCheckNoticeAndUpdate must
 * precede login for the checks to run, and share must precede onActivityResult for a share to be
 * logged.
 */
package com.EldaLio.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IPaymentCallback;
import com.EldaLio.common.IRealNameCallback;
import com.EldaLio.common.IShareCallback;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.ShakeSensorEventListener;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.damep.DamePData;
import com.EldaLio.module.init.ExtraData;
import com.EldaLio.module.init.InitData;
import com.EldaLio.module.init.NoticeLogic;
import com.EldaLio.module.init.UpdateNoticeLogic;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.point.FloatManger;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.remote.bean.InitDao;
import com.EldaLio.remote.bean.LoginDao;
import com.EldaLio.remote.bean.NoticeDao;
import com.EldaLio.remote.bean.PublicAccountDao;
import com.EldaLio.remote.bean.ShareBeanDao;
import com.EldaLio.remote.bean.UpdateDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.DialogUtil;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.LUtils;
import com.EldaLio.utils.MResources;
import com.EldaLio.utils.PermissionsUtil;
import com.EldaLio.utils.ToastUtil;
import com.EldaLio.wight.ExitDialog;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Lazily created singleton returned by getInstance; its instance state lives as long as the
 * process, while listeners and flags used from static methods are static fields.
 */
public class LSDK {
    /**
     * Overwritten by both initInterface overloads and by every login that reaches
     * startToInvokeLogin; the REMOTE_LOGIN case uses it as the Toast context, and the init
     * overloads use it for the permission prompts.
     */
    public Activity mActivity;
    /**
     * Second init observer, fed by tickInitSuccess after the main initListener; listenInitStatus
     * never sets it to null.
     */
    private InitListener mInitStatusListener;
    private IPaymentCallback mPaymentCallback;
    /**
     * Set from the share reply in share; onActivityResult logs a share only while it is non-empty,
     * so results for codes 16 to 20 are ignored until a share reply has arrived.
     */
    private String mShareId;

    /**
     * Registered in onCreate and unregistered in onDestroy; each onCreate replaces it, so
     * onDestroy only unregisters the latest one.
     */
    private ShakeSensorEventListener shakeSensorEventListener;

    /**
     * Replaced by each initInterface call; if it is null, the INITSUCCESS and INITFAIL cases catch
     * the NullPointerException, and on success tickInitSuccess is then skipped.
     */
    public static InitListener initListener;

    /**
     * Set by startToInvokeLogin or setLoginListener and read by the LOGINSUCCESS and LOGINFAIL
     * cases of the handler.
     */
    private static LoginListener loginListener;
    /**
     * Both codes sit above the 0 to 8 range of the other message codes, so the handler's switch
     * tells them apart.
     */
    public final static int LOGIN_RESLUT = 1001;
    public final static int SHOW_NOTICE_DIALOG = 1002;

    /**
     * Told of logouts by the LOGOUT case; while it is null, the logout still clears the user, but
     * the game gets no callback.
     */
    private static UserApiListenerInfo userlistenerinfo;

    /**
     * Becomes true only in dispatchKeyLogin and false again on LOGINFAIL, LOGOUT and REMOTE_LOGIN;
     * the shake case shows the floating view only while it is true.
     */
    private static boolean isLoginSuccessful = false;
    /**
     * Starts true, so startWelcome does nothing until setWelcome(true) has been called.
     */
    private static boolean skipWelcome = true;

    // 下面为初始化成功后返回的NoticeDao，UpdateDao
    private InitDao mInitSuccessReturnInitDao = null;

    // 传给客户的分享回调
    private IShareCallback mShareCallback = null;

    // 传给客户的实名
    private IRealNameCallback mRealNameCallback = null;

    private static SensorManager sensorManager;

    private static LSDK instance = null;

    /**
     * Holds the most recent dialog built by exit; the shake case checks it so that the floating
     * view never appears over a showing exit dialog.
     */
    private ExitDialog exitdialog;

    /**
     * Set through setLogoutListener; REMOTE_LOGIN closes this page before it logs the user out.
     */
    private BaseAccountActivity accountActivity;

    /**
     * Off the main thread this only prints a stack trace of an exception it throws and catches
     * itself, then still returns the instance.
     */
    public static LSDK getInstance() {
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
                    instance = new LSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every listener callback below runs on the main thread whichever
     * thread called send. Each case has its own try block, so a throwing game callback cannot stop
     * later messages.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // msg.obj must be a String. The game's initListener runs first, so if it
                    // throws, the status listener in tickInitSuccess is not told.
                    case INITSUCCESS:
                        try {
                            initListener.initSuccess((String) msg.obj);
                            // 初始化成功后给调用方反馈
                            tickInitSuccess((String) msg.obj);
                        } catch (Exception e) {
                        }
                        break;
                    case INITFAIL:
                        try {
                            initListener.fail((String) msg.obj);
                        } catch (Exception e) {
                        }
                        break;
                    // A payload that is not a LoginDao is dropped without any callback.
                    case LOGIN_RESLUT:
                        if (msg.obj instanceof LoginDao) {
                            dispatchKeyLogin((LoginDao) msg.obj);
                        }
                        break;
                    case SHOW_NOTICE_DIALOG:

                        showNoticeActivity((String) msg.obj);
                        break;
                    // msg.obj goes to the game unchanged; from dispatchKeyLogin it is a
                    // LoginMessageInfo. The real-name callback runs only if loginSuccess did not
                    // throw.
                    case LOGINSUCCESS:
                        try {
                            loginListener.loginSuccess(msg.obj);

                            //登录成功的同时判断是否实名过,回调
                            notifyRealName();
                        } catch (Exception e) {
                        }
                        break;
                    // The user is cleared and the flag reset before the game hears of the failure,
                    // so getLoginState already reads the logged-out state inside the fail
                    // callback.
                    case LOGINFAIL:
                        try {
                            isLoginSuccessful = false;
                            UserManager.getInstance().cleanUser();
                            loginListener.fail((String) msg.obj);

                            OnLineUser.getInstance().resetAlreadySave();
                        } catch (Exception e) {
                        }
                        break;
                    // All three conditions must hold: the user is logged in, no exit dialog is
                    // showing, and DialogUtil reports no hide-float dialog showing.
                    case SHAKE_THE_PHONE:
                        // 退出弹框未显示时才显示悬浮窗
                        if (isLoginSuccessful && (exitdialog == null || !exitdialog.isShowing()) && !DialogUtil.isHideFloatViewDialogShowing()) {
                            FloatManger.getInstance().showFloatingView();
                            DialogUtil.isensure = false;
                        }
                        break;

                    case LOGOUT:
                        try {
                            // cleanUser runs before onLogout. If onLogout throws, isLogout and
                            // isLoginSuccessful below keep their old values.
                            UserManager.getInstance().cleanUser();
                            if (userlistenerinfo != null) userlistenerinfo.onLogout(msg.obj);
                            AppConfig.isLogout = true;
                            isLoginSuccessful = false;
                            OnLineUser.getInstance().resetAlreadySave();
                        } catch (Exception e) {
                        }
                        break;
                    // Closes the floating view, its menu and the account page, shows msg.obj
                    // (which must be a String) as a Toast, then queues LOGOUT. The user cleanup
                    // and onLogout therefore run on a later pass of the looper, while
                    // isLoginSuccessful drops at once so that a shake in between shows nothing.
                    case REMOTE_LOGIN:
                        FloatManger.getInstance().hideFloatingView();
                        DialogUtil.dismissFloatMenuDialog();
                        if (accountActivity != null) {
                            accountActivity.dismissCurrentActivity();
                        }
                        String remoteLogin = (String) msg.obj;
                        Toast.makeText(mActivity, remoteLogin, Toast.LENGTH_SHORT).show();
                        send(LOGOUT, "logout");
                        isLoginSuccessful = false;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Message codes read by the handler's switch; a code with no case there is dropped without
     * effect.
     */
    public static final int INITSUCCESS = 0;
    public static final int INITFAIL = 1;
    public static final int LOGINSUCCESS = 2;
    public static final int LOGINFAIL = 3;
    public static final int PAYSUCCESS = 4;
    public static final int PAYFAIL = 5;
    public static final int LOGOUT = 6;
    public static final int SHAKE_THE_PHONE = 7;
    public static final int REMOTE_LOGIN = 8;


    /**
     * Queues the message instead of handling it inline, so the callback always runs later on the
     * main looper, with msg.obj left null.
     */
    public void send(int what) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Same as send(int), but carries obj; each case casts it to the type it expects, and a wrong
     * type is caught by that case's try block.
     */
    public void send(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
    /**
     * time goes to sendMessageAtTime, which reads it as an absolute SystemClock.uptimeMillis
     * moment rather than a delay, so a moment already past is delivered at once.
     */
    public void send(int what, Object obj, int time) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessageAtTime(msg,time);
    }

    /**
     * context must be an Activity or the cast throws. Init runs at once unless permissions need
     * requesting, the app targets below Android 10 and READ_PHONE_STATE is missing. Then the
     * permission is requested, a refusal brings a reminder dialog, and a second refusal leaves
     * initData.init never called.
     */
    public void initInterface(Context context, String appid, String appkey, InitListener listener) {
        mActivity = (Activity) context;
        initListener = listener;
        final InitData initData = new InitData(context, appid, appkey);
        if (PermissionsUtil.isNeedToRequestPermission(mActivity)) {
            //适配10.0
            if (!PermissionsUtil.isTargetVersionAboveTen(mActivity)) {
                if (!PermissionsUtil.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                    PermissionsUtil.requestPermission(mActivity, Manifest.permission.READ_PHONE_STATE, new PermissionsUtil.IOnPermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            initData.init();
                        }

                        @Override
                        public void onPermissionDenied() {
                            PermissionsUtil.remindPermissionUsage(mActivity, "获取该权限是为了提升您的游戏体验，禁止权限后将无法继续游戏", Manifest.permission.READ_PHONE_STATE, new PermissionsUtil.IOnPermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    initData.init();
                                }

                                @Override
                                public void onPermissionDenied() {

                                }
                            });
                        }
                    });
                } else {
                    initData.init();
                }
            } else {
                initData.init();
            }
        } else {
            initData.init();
        }
    }

    /**
     * Takes the app id and key from AppConfig and, unlike the other overload, has no
     * target-version check, so it asks for READ_PHONE_STATE whatever the app targets.
     */
    public void initInterface(Context context, InitListener listener) {
        mActivity = (Activity) context;
        initListener = listener;
        final InitData initData = new InitData(context, AppConfig.appId, AppConfig.appKey);
        if (PermissionsUtil.isNeedToRequestPermission(mActivity)) {
            if (!PermissionsUtil.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                PermissionsUtil.requestPermission(mActivity, Manifest.permission.READ_PHONE_STATE, new PermissionsUtil.IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        initData.init();
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionsUtil.remindPermissionUsage(mActivity, "获取该权限是为了提升您的游戏体验，禁止权限后将无法继续游戏", Manifest.permission.READ_PHONE_STATE, new PermissionsUtil.IOnPermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                initData.init();
                            }

                            @Override
                            public void onPermissionDenied() {

                            }
                        });
                    }
                });
            } else {
                initData.init();
            }
        } else {
            initData.init();
        }
    }

    /**
     * Called by the INITSUCCESS case after the game's initListener has run; it does nothing while
     * no status listener is set.
     */
    public void tickInitSuccess(String message) {
        if (mInitStatusListener != null) {
            mInitStatusListener.initSuccess(message);
        }
    }

    /**
     * A null listener is ignored, so the previously set status listener stays in place.
     */
    public void listenInitStatus(InitListener listener) {
        if(listener != null){
            mInitStatusListener = listener;
        }
    }

    /**
     * The listener is stored only once the checks pass, in startToInvokeLogin; an update "fail"
     * calls listener.fail directly instead of going through the handler.
     */
    public void login(final Activity context, final LoginListener listener) {
        // Login first passes the update and notice checks, and reaches the login page (FuseSDK for
        // the fusion channel) only if each of them succeeds.
        checkNoticeAndUpdate(context, listener);
    }

    /**
     * Stores the activity and listener that the handler later uses. In the fusion channel FuseSDK
     * handles the login, otherwise LoginActivity is started on top of the given activity.
     */
    private void startToInvokeLogin(Activity context, LoginListener listener) {
        mActivity = context;
        loginListener = listener;
        if (AppConfig.isFusion) {
            FuseSDK.getInstance().login(context);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    private void checkNoticeAndUpdate(final Activity context, final LoginListener listener) {
        // Until setInitDaoForCheckNoticeAndUpdate has been called, login goes straight to the login
        // page and skips both the update check and the notice check.
        if (mInitSuccessReturnInitDao == null) {
            startToInvokeLogin(context, listener);
            return;
        }
        // When an InitDao is set, getUpdate must return non-null, or the NullPointerException
        // escapes from login.
        final UpdateDao updateDao = mInitSuccessReturnInitDao.getUpdate();

        // An empty value is treated like "0": for example "0" or "" goes straight to the notice
        // check, while "1" lets UpdateNoticeLogic decide.
        String update = updateDao.getUpdate();
        if (!TextUtils.isEmpty(update)) {
            if (update.equals("0")) {
                // 没有更新继续检查公告
                checkNotice(context, listener);
            } else {
                UpdateNoticeLogic updateNotice = new UpdateNoticeLogic(context);
                // The callback's "fail" is passed straight to the game's listener; the user and
                // isLoginSuccessful are left as they were.
                updateNotice.decideUpdate(updateDao, new UpdateNoticeLogic.InitListener() {
                    @Override
                    public void onSting(String v) {
                        if (v != null) {
                            // Login continues only on a "success" result. "fail" goes to the
                            // login listener's fail; any other result ends the flow silently.
                            if ("success".equals(v)) {
                                // 更新完毕继续检查公告
                                checkNotice(context, listener);
                            } else if ("fail".equals(v)) listener.fail(v);
                        }
                    }
                });
            }
        } else {
            checkNotice(context, listener);
        }
    }

    private void checkNotice(final Activity context, final LoginListener listener) {
        // Only a notice with status 0 is shown. A null notice or any other status, for example 1,
        // goes straight to login, and status 0 shows getContent first.
        NoticeDao noticeDao = mInitSuccessReturnInitDao.getNotice();
        // 公告状态为0时先显示公告再登录
        if (noticeDao == null || noticeDao.getNotice() != 0) {
            startToInvokeLogin(context, listener);
            return;
        }
        NoticeLogic noticeLogic = new NoticeLogic(context);
        noticeLogic.noticeShow(noticeDao.getContent(), new NoticeLogic.InitListener() {
            @Override
            public void onSting(String v) {
                // Any result other than "success", null included, ends the flow with no callback
                // to the game.
                if (v != null) {
                    if ("success".equals(v))
                        startToInvokeLogin(context, listener);
                }
            }
        });
    }

    /**
     * Passing null turns the update and notice checks off again for later logins.
     */
    public void setInitDaoForCheckNoticeAndUpdate(InitDao initDao) {
        mInitSuccessReturnInitDao = initDao;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Kept only so that REMOTE_LOGIN can close this page.
     */
    public void setLogoutListener(BaseAccountActivity activity) {
        accountActivity = activity;
    }

    /**
     * Builds a new DamePData for each payment and hands it the order; no message for the payment
     * goes through the handler here.
     */
    public void payment(Activity context, PaymentInfo paymentInfo) {
        DamePData damePData = new DamePData(context);
        damePData.pay(context, paymentInfo);
    }

    /**
     * Each call builds a new dialog and replaces exitdialog. The exit button shuts down
     * OnLineUser, tells the game, finishes the activity and ends the process, and the cancel
     * button reports "fail".
     */
    public void exit(final Activity context, final ExitListener exitlistener) {
        exitdialog = new ExitDialog(context, MResources.resourceId(context, "L_MyDialog", "style"), new ExitDialog.ExitDialoglistener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == MResources.resourceId(context, "dialog_exit", "id")) {
                    OnLineUser.getInstance().shutDown();
                    exitlistener.ExitSuccess("exit");
                    if (context != null) {
                        context.finish();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else if (v.getId() == MResources.resourceId(context, "dialog_cancel", "id")) {
                    exitlistener.fail("fail");
                }
                // Dismissal runs for the cancel button and for a click on any other view id.
                exitdialog.dismiss();
            }
        });
        exitdialog.show();
    }

    /**
     * Must be set before a LOGOUT or REMOTE_LOGIN message is handled, or the game is not told of
     * the logout.
     */
    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    /**
     * A null context is ignored, and the extra data is not sent.
     */
    public static void setExtData(Context context, ExtraDataInfo extraDataInfo) {
        if(context==null){
            return;
        }
        ExtraData data = new ExtraData();
        data.setExtraData(context, extraDataInfo);
    }

    /**
     * Only resets OnLineUser's saved state; the login flags and the user are left untouched.
     */
    public static void roleOut() {
        OnLineUser.getInstance().resetAlreadySave();
    }

    /**
     * The flag is inverted, so setWelcome(true) turns the welcome cover on.
     */
    public static void setWelcome(boolean wel) {
        skipWelcome = !wel;
    }

    /**
     * 在activity上覆盖欢迎界面，3秒后移除
     *
     * @param activity
     */
    public static void startWelcome(Activity activity) {
        {
            // The cover is shown only while skipWelcome is false.
            if (skipWelcome) {
                return;
            }
            // 首先获得activity的根试图，getWindow().getDecorView()
            final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            LayoutInflater lf = activity.getLayoutInflater();
            final ViewGroup coverView = (ViewGroup) lf.inflate(MResources.resourceId(activity, "l_wecome", "layout"), null);
            rootView.addView(coverView);
            // An empty click listener makes the cover clickable, so taps land on it instead of the
            // views beneath.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // An alpha of 1.0 to 1.0 changes nothing on screen; the animation works as a 3000 ms
            // timer whose end removes the cover.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
            alphaAnimation.setDuration(3000);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    coverView.clearAnimation();
                    rootView.removeView(coverView);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverView.startAnimation(alphaAnimation);
            // skipWelcome is already false at this point, so each later call shows the cover
            // again.
            skipWelcome = false;
        }

    }

    /**
     * Registers the shake listener on the default accelerometer at normal delay; it must be paired
     * with onDestroy to release the sensor.
     */
    public void onCreate(Activity thisact) {
        // 摇一摇显示悬浮窗
        sensorManager = (SensorManager) thisact.getSystemService(Context.SENSOR_SERVICE);
        shakeSensorEventListener = new ShakeSensorEventListener();
        sensorManager.registerListener(shakeSensorEventListener, sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void onResume(Activity thisact) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {

    }

    public static void onstop(Activity activity) {
    }

    /**
     * Does nothing while onCreate has never run, because sensorManager is then still null.
     */
    public void onDestroy(Activity activity) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeSensorEventListener);
        }
    }

    /**
     * Reads the application meta-data entry named okAgent through LUtils.getMeteData.
     */
    public String getAgent(Activity activity) {
        return LUtils.getMeteData(activity, "okAgent");
    }

    /**
     * An empty or null key returns "" without any lookup; any other key names the meta-data entry
     * to read.
     */
    public String getFuseAgent(Activity activity, String fuseAgent) {
        if (TextUtils.isEmpty(fuseAgent)) {
            return "";
        }
        return LUtils.getMeteData(activity, fuseAgent);
    }

    /**
     * Returns a fixed string from code, not from the package's version.
     */
    public String getVersion() {
        return "4.0";
    }

    /**
     * Reads UserManager's login flag, which dispatchKeyLogin sets; isLoginSuccessful is not
     * consulted here.
     */
    public boolean getLoginState() {
        return UserManager.getInstance().isLogin();
    }

    private void showNoticeActivity(String msg) {
    }

    /**
     * Records the uid, login flag and token before queuing LOGINSUCCESS, so the game's callback
     * sees the user already logged in. EncryptToken later joins appKey to sign the share and
     * public-account requests.
     */
    private void dispatchKeyLogin(LoginDao loginDao) {
        if (loginDao != null) {
            UserManager.getInstance().getUser().setUid(loginDao.getUserCode());
            UserManager.getInstance().getUser().setLogin(true);

            AppConfig.EncryptToken = loginDao.getSecretToken();
            LoginMessageInfo info = new LoginMessageInfo();
            info.setUserCode(loginDao.getUserCode());
            info.setUserName(loginDao.getUserName());
            info.setLoginToken(loginDao.getLoginToken());
            // 标记登录成功
            isLoginSuccessful = true;
            AppConfig.isLogout = false;
            send(LOGINSUCCESS, info);
        }
    }

    public void setIPaymentCallback(IPaymentCallback iPaymentCallback) {
        mPaymentCallback = iPaymentCallback;
    }

    /**
     * Only the first non-null callback is kept: share(a, cb1) followed by share(a, cb2) still
     * reports to cb1. The request is signed with EncryptToken plus appKey, which dispatchKeyLogin
     * sets.
     */
    public void share(Activity activity, IShareCallback iShareCallback) {
        if(mShareCallback == null){
            if(iShareCallback != null){
                mShareCallback = iShareCallback;
            }
        }
        String userCode = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> hashMap = RequestParamsFactory.getGetShare();
        String params = TransformUtil.getParams(hashMap, AppConfig.EncryptToken + AppConfig.appKey);
        Subscription subscription = RetrofitUtil.getInstance().getShare(params, userCode, new ProgressSubscriber<>(false, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        ToastUtil.toastMsg(activity, e);
                    }

                    @Override
                    public void onNext(String s) {
                        // An empty reply does nothing; otherwise Gson maps the JSON onto
                        // ShareBeanDao, and the share id is stored before the dialog opens so that
                        // onActivityResult can log the share.
                        if (!TextUtils.isEmpty(s)) {
                            ShareBeanDao shareBeanDao = new Gson().fromJson(s, ShareBeanDao.class);
                            if (shareBeanDao != null) {
                                // 给mShareID值，用于分享记录的接口调用
                                mShareId = shareBeanDao.getShareId();

                                String shareMsg = shareBeanDao.getShareMsg();
                                final String sharePic = shareBeanDao.getSharePic();
                                final StringBuilder stringBuilder = new StringBuilder(shareMsg);

                                DialogUtil.showShareDialog(activity, new DialogUtil.IShareListener() {
                                    // Each button starts again from a fresh ACTION_SEND Intent, so
                                    // nothing one button sets stays on it for the next. Weibo, for
                                    // example, switches it to ACTION_VIEW.
                                    Intent intent = new Intent(Intent.ACTION_SEND);

                                    @Override
                                    public void shareToQQ() {
                                        // The request codes 16 to 20 passed below must match the
                                        // cases in onActivityResult, which map them to share
                                        // types.
                                        boolean isAppInstalled = isInstallAppInPhone(activity, "com.tencent.mobileqq");
                                        if (isAppInstalled) {
                                            intent = new Intent(Intent.ACTION_SEND);
                                            intent.setComponent(new ComponentName("com.tencent.mobileqq",
                                                    "com.tencent.mobileqq.activity.JumpActivity"));
                                            intent.setType("text/plain");
                                            intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                                            activity.startActivityForResult(intent, 16);
                                        } else {
                                            ToastUtil.toastMsg(activity, "手机未安装QQ");
                                        }
                                    }

                                    @Override
                                    public void shareToQQZone() {
                                        boolean isAppInstalled = isInstallAppInPhone(activity, "com.qzone");
                                        if (isAppInstalled) {
                                            intent = new Intent(Intent.ACTION_SEND);
                                            ComponentName comp = new ComponentName("com.qzone",
                                                    "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                                            intent.setComponent(comp);
                                            intent.setType("text/plain");
                                            intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                                            activity.startActivityForResult(intent, 17);
                                        } else {
                                            ToastUtil.toastMsg(activity, "手机未安装QQ空间");
                                        }
                                    }

                                    @Override
                                    public void shareToWxFriend() {
                                        boolean isAppInstalled = isInstallAppInPhone(activity, "com.tencent.mm");
                                        if (isAppInstalled) {
                                            intent = new Intent(Intent.ACTION_SEND);
                                            intent.setComponent(new ComponentName("com.tencent.mm",
                                                    "com.tencent.mm.ui.tools.ShareImgUI"));
                                            intent.setType("text/plain");
                                            intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                                            activity.startActivityForResult(intent, 18);
                                        } else {
                                            ToastUtil.toastMsg(activity, "手机未安装微信");
                                        }
                                    }

                                    @Override
                                    public void shareToWxMoments() {
                                        boolean isAppInstalled = isInstallAppInPhone(activity, "com.tencent.mm");
                                        if (isAppInstalled) {
                                            // This button sends an image, so it first downloads
                                            // sharePic in startWXMomentsShare and uses request
                                            // code 19 there.
                                            startWXMomentsShare(activity, stringBuilder.toString(), sharePic);
                                        } else {
                                            ToastUtil.toastMsg(activity, "手机未安装微信");
                                        }
                                    }

                                    @Override
                                    public void shareToWeibo() {
                                        boolean isAppInstalled = isInstallAppInPhone(activity, "com.sina.weibo");
                                        if (isAppInstalled) {
                                            intent = new Intent(Intent.ACTION_SEND);
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            // The share text is URL-encoded into the content
                                            // parameter of the target app's URI, since this Intent
                                            // carries no text extra.
                                            intent.setData(Uri.parse("sinaweibo://sendweibo?content=" +
                                                    URLEncoder.encode(stringBuilder.toString())));
                                            activity.startActivityForResult(intent, 20);
                                        } else {
                                            ToastUtil.toastMsg(activity, "手机未安装新浪微博");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * Downloads the image, saves it to MediaStore with insertImage and shares the returned content
     * URI together with the text; if the download fails, nothing is shown or reported.
     */
    private void startWXMomentsShare(Activity activity, final String content, String shareImgUrl) {
        RetrofitUtil.getInstance().downLoadImage(activity, shareImgUrl, new RetrofitUtil.IMomentsImageCallback() {
            @Override
            public void imageSuccess(Bitmap bitmap) {
                Uri bitmapUri = Uri.parse(MediaStore.Images.Media.insertImage(
                        activity.getContentResolver(), bitmap, null, null));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                //分享内容
                intent.putExtra("Kdescription", content);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                //分享图片
                intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                intent.setType("image/*;text/plain");
                activity.startActivityForResult(intent, 19);
            }

            @Override
            public void imageFailed(String errorMsg) {
            }
        });
    }

    /**
     * Returns false for a null activity or an empty name; otherwise it scans every installed
     * package and compares names case-insensitively.
     */
    public boolean isInstallAppInPhone(Activity activity, String appPackageName) {
        if (activity == null || TextUtils.isEmpty(appPackageName)) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        // 获取手机内安装的所有应用包的信息
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase(appPackageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * resultCode and data are not read, so any return from request codes 16 to 20 counts as a
     * share; other codes leave type empty and send nothing. mShareId is never cleared, so later
     * results are logged against the same id.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(mShareId)) {
            String type = "";
            switch (requestCode) {
                case 16:
                    type = "QQ";
                    if (mShareCallback != null) {
                        mShareCallback.shared(IShareCallback.Type.QQ);
                    }
                    break;
                case 17:
                    type = "QQ空间";
                    if (mShareCallback != null) {
                        mShareCallback.shared(IShareCallback.Type.QQZone);
                    }
                    break;
                case 18:
                    type = "微信好友";
                    if (mShareCallback != null) {
                        mShareCallback.shared(IShareCallback.Type.WeChat);
                    }
                    break;
                case 19:
                    type = "微信朋友圈";
                    if (mShareCallback != null) {
                        mShareCallback.shared(IShareCallback.Type.Moments);
                    }
                    break;
                case 20:
                    type = "新浪微博";
                    if (mShareCallback != null) {
                        mShareCallback.shared(IShareCallback.Type.WeiBo);
                    }
                    break;
            }

            // The log request carries a type only for codes 16 to 20, signed the same way as the
            // share request, and its outcome is only logged.
            if (!TextUtils.isEmpty(type)) {
                String userCode = UserManager.getInstance().getUser().getUid();
                HashMap<String, Object> hashMap = RequestParamsFactory.getShareLog(activity, type, mShareId, userCode);
                String params = TransformUtil.getParams(hashMap, AppConfig.EncryptToken + AppConfig.appKey);
                Subscription subscription = RetrofitUtil.getInstance().shareLog(params, userCode, new ProgressSubscriber<>(false,
                        activity, new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        LLog.e("分享记录接口调用失败 = " + e);
                    }

                    @Override
                    public void onNext(String s) {
                        LLog.e("分享记录接口调用成功");
                    }
                }));
                CompositeSubscription compositeSubscription = new CompositeSubscription();
                compositeSubscription.add(subscription);
            }
        }
    }

    /**
     * Fetches the image URL, downloads it and shows it in a dialog. An empty reply ends the call
     * without feedback, and a failed request or download shows a toast.
     */
    public void wxPublicAccount(Activity activity) {
        String userCode = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> hashMap = RequestParamsFactory.getGetPublicAccountCode();
        String params = TransformUtil.getParams(hashMap, AppConfig.EncryptToken + AppConfig.appKey);
        Subscription subscription = RetrofitUtil.getInstance().getPublicAccountCode(params, userCode, new ProgressSubscriber<>(true, activity,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onError(String e) {
                        LLog.e("获取公众号图片码调用失败 = " + e);
                        ToastUtil.toastMsg(activity, e);
                    }

                    @Override
                    public void onNext(final String s) {
                        if (!TextUtils.isEmpty(s)) {
                            LLog.e("获取公众号图片码调用成功 = " + s);
                            final PublicAccountDao publicAccountDao = new Gson().fromJson(s, PublicAccountDao.class);
                            String publicPic = publicAccountDao.getPublicPic();
                            LLog.e("publicPic  == " + publicPic);

                            RetrofitUtil.getInstance().downLoadImage(activity, publicPic, new RetrofitUtil.IMomentsImageCallback() {
                                @Override
                                public void imageSuccess(final Bitmap bitmap) {
                                    // The dialog is posted through runOnUiThread, so it is shown
                                    // on the main thread whichever thread calls the download
                                    // callback.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.showPublicAccountDialog(activity, bitmap);
                                        }
                                    });

                                }

                                @Override
                                public void imageFailed(String errorMsg) {
                                    //加载图片失败的回调显示
                                    ToastUtil.toastMsg(activity, errorMsg);
                                }
                            });
                        }
                    }
                }));
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * Passes the Activity's permission results to PermissionsUtil unchanged.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * key is appended to a fixed deep link. When no app can open it, startActivity throws, and the
     * toast is shown instead.
     */
    public void addQGroup(Activity activity, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.toastMsg(activity, "您的手机未安装手Q或安装的版本不支持，请检查后再试");
        }
    }

    /**
     * 登录成功后通过实名回调通知调用方
     */
    private void notifyRealName() {
        // Sends the logged-in uid with a fixed status of 0, and only if isReal has registered a
        // callback.
        if(mRealNameCallback != null){
            mRealNameCallback.realName(UserManager.getInstance().getUser().getUid(), 0);
        }
    }

    /**
     * Only stores the callback, null included, which clears it; it is first called after the next
     * login success.
     */
    public void isReal(Activity context, IRealNameCallback iRealNameCallback) {
        mRealNameCallback = iRealNameCallback;
    }
}
