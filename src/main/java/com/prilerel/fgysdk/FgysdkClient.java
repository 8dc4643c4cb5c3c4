/*
 * Connects the host game SDK's init, login, payment, role reporting, exit and lifecycle calls to
 * the CYApi channel SDK, sending each one through the project's own server first. Init posts
 * device info to the server, stores the returned session values in shared static state and reports
 * success. It then requests permissions and afterwards initialises CYApi with the app id and key
 * it read earlier. Login either opens the project's own login screen or logs in through CYApi and
 * sends the channel token to the server, then runs an update check. Payment asks the server for an
 * order, then pays through CYApi or opens a returned URL. FgInit must run first, because later
 * calls read the app id, key, preference store and init listener it sets.
 */
package com.prilerel.fgysdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cy.common.CYApi;
import com.cy.common.CyApiListenerInfo;
import com.cy.common.CyExitListener;
import com.cy.common.CyInitListener;
import com.cy.common.CyUserApiListenerInfo;
import com.cy.model.CyLoginMessageinfo;
import com.cy.model.CyPaymentInfo;
import com.prilerel.KLSDK;
import com.prilerel.common.network.request.HttpRequestClient;
import com.prilerel.common.network.result.BaseBean;
import com.prilerel.constants.AppConfig;
import com.prilerel.constants.AppConstants;
import com.prilerel.fgysdk.model.data.Fgpy;
import com.prilerel.fgysdk.model.data.Fguser;
import com.prilerel.fgysdk.model.protocol.bean.RhPymentInfo;
import com.prilerel.fgysdk.model.protocol.params.FygInitParams;
import com.prilerel.fgysdk.model.protocol.params.FygLoginParams;
import com.prilerel.fgysdk.model.protocol.params.FygPayParams;
import com.prilerel.listener.ApiListenerInfo;
import com.prilerel.listener.IDdtListener;
import com.prilerel.listener.IKLExitListener;
import com.prilerel.listener.IKLUserListener;
import com.prilerel.listener.InitListener;
import com.prilerel.manager.AccountManager;
import com.prilerel.model.data.DeviceInfo;
import com.prilerel.model.data.LoginMessageInfo;
import com.prilerel.model.data.PaymentInfo;
import com.prilerel.model.data.RoleData;
import com.prilerel.model.protocol.bean.InitMsg;
import com.prilerel.model.protocol.bean.LoginMessage;
import com.prilerel.model.protocol.bean.ResCertificate;
import com.prilerel.model.protocol.bean.UpdateApp;
import com.prilerel.model.protocol.params.NoDataParams;
import com.prilerel.ui.activity.KLLoginActivity;
import com.prilerel.ui.activity.RealNameActivity;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.Base64;
import com.prilerel.utils.GsonUtils;
import com.prilerel.utils.HashmapToJson;
import com.prilerel.utils.LogUtil;
import com.prilerel.utils.Seference;
import com.prilerel.utils.ToastUtils;
import com.prilerel.utils.Utils;
import com.EldaLio.wight.UpdataDialog;

import java.util.HashMap;

/**
 * Keeps its state in static fields, so every instance shares the app id, key, dialogs and
 * listeners set by the most recent calls.
 */
public class FgysdkClient extends Fgysdk {
    /**
     * Parsed from the game config in FgInit; a value that is not an integer makes Integer.parseInt
     * throw before the init request is sent.
     */
    private static int appid;
    private static String appkey;
    @SuppressLint({"StaticFieldLeak"})
    private static UpdataDialog forceUpdateDialog;
    @SuppressLint({"StaticFieldLeak"})
    private static UpdataDialog updateDialog;
    /**
     * Set only when the init request succeeds; contrastUpdate reports to it again when the
     * post-login update check finds a new version.
     */
    private static InitListener mInitlistener;
    /**
     * Overwritten on each FgPay call, so when a channel payment closes, the listener of the latest
     * payment request is notified.
     */
    private static ApiListenerInfo paylistener;
    /**
     * Created in FgInit and used after a successful server login to store the account name,
     * password and uid.
     */
    private static Seference selfSeference;
    /**
     * Requested once init succeeds; granting or refusing leads to the same CYApi initialisation.
     */
    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void FgInit(Context ctx, final InitListener listener) {
        selfSeference = new Seference(ctx);
        DeviceInfo deviceInfo = new DeviceInfo(ctx);
        appid = Integer.parseInt(GameCofig.getAppid(ctx));
        appkey = GameCofig.getAppkey(ctx);
        // The response provides the session id and token that later requests use, plus the
        // SELFLOGIN switch that FgLogin and switchAccount read.
        HttpRequestClient.sendPostRequest("/Api/Common/FusionInit", new FygInitParams(deviceInfo), InitMsg.class, new HttpRequestClient.ResultHandler<InitMsg>(ctx) {
            public void onSuccess(InitMsg initMsg) {
                AppConstants.Sessid = initMsg.getSessid();
                AppConstants.Token = initMsg.getToken();
                AppConstants.qq = initMsg.getQq();
                AppConstants.phone = initMsg.getPhone();
                AppConfig.SELFLOGIN = initMsg.getSelflogin();
                AppConstants.customer_qq = initMsg.getServiceqq();
                AppConstants.H5LoginLink = initMsg.getH5LoginLink();
                // Stored only on success, before the listener is told, so the later update check
                // can report to the same listener.
                mInitlistener = listener;
                mInitlistener.Success("success");
                // The channel SDK is initialised whether or not the permissions are granted
                PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissons() {
                        init();
                    }

                    @Override
                    public void forbitPermissons() {
                        init();
                    }
                };
                // The host context must be an Activity, because it is cast for the permission
                // request; PermissionsUtils calls back into init in both outcomes.
                PermissionsUtils.getInstance().chekPermissions((Activity) KLSDK.getInstance().getContext(), permissions, permissionsResult);
            }

            @Override
            public void onResponse(BaseBean result) {
                // A server-side refusal reaches the init listener with the server's message, and
                // CYApi is not initialised.
                if (!result.isResult()) {
                    listener.fail(result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable th) {
                // On a network failure the user sees a toast and the listener gets the same text;
                // CYApi is not initialised.
                ToastUtils.showShort(ctx, "网络连接失败，请检查您的网络连接");
                listener.fail("网络连接失败，请检查您的网络连接");
            }
        });
    }

    private void init() {
        // Runs only after the permission step finishes; a CYApi init failure has no effect here,
        // and success is only logged.
        CYApi.initInterface(KLSDK.getInstance().getContext(), appid, appkey, new CyInitListener() {
            @Override
            public void Success(String msg) {
                Log.i("kk", msg);
            }

            @Override
            public void fail(String errMsg) {
            }
        });
    }

    @Override
    public void FgLogin(Activity activity, IDdtListener<LoginMessageInfo> listener) {
        // SELFLOGIN equal to 1, set from the init response, opens the project's own login screen
        // and clears isThirdSDK, which fgGetCertificateData checks later.
        if (AppConfig.SELFLOGIN == 1) {
            AppConfig.isThirdSDK = false;
            activity.startActivity(new Intent(activity, KLLoginActivity.class));
            return;
        }
        sdkDoLogin(activity);
    }

    private void sdkDoLogin(Activity context) {
        CYApi.login(context, appid, appkey, new CyApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // A null channel result is dropped, so no server login is attempted and no
                // callback reaches the host.
                if (data != null) {
                    CyLoginMessageinfo info = (CyLoginMessageinfo) data;
                    String result = info.getResult();
                    String msg = info.getMsg();
                    String gametoken = info.getGametoken();
                    String time = info.getTime();
                    String uid = info.getUid();
                    String sessid = info.getSessid();
                    Log.i("kk", "登录结果:" + result + "|msg" + msg + "|time" + time + "|uid" + uid);
                    Fguser fgus = new Fguser();
                    fgus.setGametoken(gametoken);
                    fgus.setTime(time);
                    fgus.setUid(uid);
                    fgus.setSessid(sessid);
                    // Passes the channel's token, time, uid and session id to the server, which
                    // returns the project's own login message.
                    startFusionLogin(KLSDK.getInstance().getContext(), fgus);
                }
            }
        });
    }

    @Override
    public void FgPay(Activity activity, final PaymentInfo payInfo, ApiListenerInfo listener) {
        paylistener = listener;
        // The server creates the order from the caller's payment details; the last parameter is
        // always sent as an empty string.
        HttpRequestClient.sendPostRequest("/Api/Member/FusionPay", new FygPayParams(payInfo.getAmount(), payInfo.getBillno(), payInfo.getExtrainfo(), payInfo.getSubject(), payInfo.getServerid(), payInfo.getIstest(), payInfo.getRolename(), payInfo.getRolelevel(), payInfo.getRoleid(), ""), Fgpy.class, new HttpRequestClient.ResultHandler<Fgpy>(activity) {

            @Override
            public void onSuccess(Fgpy fgpyBean) {
                // Combines the server's order id, uid, pay mode and payment URL with the caller's
                // agent, amount, role and product details.
                RhPymentInfo rh = new RhPymentInfo();
                rh.setPayself(fgpyBean.getPayself());
                rh.setUid(fgpyBean.getUid());
                rh.setBillno(fgpyBean.getOrderid());
                rh.setAgent(payInfo.getAgent());
                rh.setAmount(payInfo.getAmount());
                rh.setExtrainfo(payInfo.getExtrainfo());
                rh.setIstest(payInfo.getIstest());
                rh.setRoleid(payInfo.getRoleid());
                rh.setRolelevel(payInfo.getRolelevel());
                rh.setRolename(payInfo.getRolename());
                rh.setServerid(payInfo.getServerid());
                rh.setSubject(payInfo.getSubject());
                rh.setPurl(fgpyBean.getPurl());
                // payself "0": pay through the channel SDK, otherwise open the payment page
                if (rh.getPayself().equals("0")) {
                    thirdPay(rh);
                } else {
                    ddtPay(activity, rh);
                }
            }

            @Override
            public void onResponse(BaseBean result) {
                // When the server refuses, its data may carry isnonage and isautonym flags, and
                // these overwrite the shared AppConstants values before the choice below.
                if (!result.isResult()) {
                    String datastr = result.getData() == null ? null : result.getData().toString();
                    String msg = result.getMsg();
                    if (datastr != null) {
                        HashMap<String, String> hash = GsonUtils.createObj(datastr);
                        if (hash.size() > 0) {
                            if (!TextUtils.isEmpty(hash.get("isnonage"))) {
                                AppConstants.isnonage = Integer.parseInt(hash.get("isnonage"));
                            }
                            if (!TextUtils.isEmpty(hash.get("isautonym"))) {
                                AppConstants.isautonym = Integer.parseInt(hash.get("isautonym"));
                            }
                        }
                    }
                    // With isautonym equal to 1 only the server message is shown. Any other value,
                    // including one left over from an earlier call, also opens the real-name
                    // screen, with a default prompt if the server sent no message.
                    if (AppConstants.isautonym == 1) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    } else {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "请先实名后再支付！";
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        // Mode 3 and the trailing "success" are passed on unchanged; the callback
                        // only logs a successful verification and does not retry the payment.
                        RealNameActivity.startRealNameActivity(activity, 3, new ApiListenerInfo() {
                            @Override
                            public void onSuccess(Object obj) {
                                if (obj != null && "success".equals(obj.toString())) {
                                    Log.e("shiming", "实名成功");
                                }
                            }
                        }, "success");
                    }
                }
            }
        });
    }

    @Override
    public void setExtData(Context ctx, RoleData role) {
        LogUtil.i("额外信息场景=" + role.getScene_Id() + ", 角色id=" + role.getRoleid() + ", 角色名=" + role.getRolename() + ", 角色等级=" + role.getRolelevel() + ", 服务器id=" + role.getZoneid() + ", 服务器名=" + role.getZonename() + ", 游戏币余额=" + role.getBalance() + ", 用户vip等级=" + role.getVip() + ", 帮派=" + role.getPartyname() + ", 创建时间=" + role.getRolectime() + ", 升级时间=" + role.getRolelevelmtime());
        // Only the scene ids createRole, enterServer and levelUp are forwarded to CYApi; any other
        // scene is logged and goes no further.
        if ("createRole".equals(role.getScene_Id())) {
            CYApi.setExtData(ctx, "createRole", role.getRoleid(), role.getRolename(), role.getRolelevel(), role.getZoneid(), role.getZonename(), role.getBalance(), role.getVip(), role.getPartyname(), role.getRolectime(), role.getRolelevelmtime());
        } else if ("enterServer".equals(role.getScene_Id())) {
            CYApi.setExtData(ctx, "enterServer", role.getRoleid(), role.getRolename(), role.getRolelevel(), role.getZoneid(), role.getZonename(), role.getBalance(), role.getVip(), role.getPartyname(), role.getRolectime(), role.getRolelevelmtime());
        } else if ("levelUp".equals(role.getScene_Id())) {
            CYApi.setExtData(ctx, "levelUp", role.getRoleid(), role.getRolename(), role.getRolelevel(), role.getZoneid(), role.getZonename(), role.getBalance(), role.getVip(), role.getPartyname(), role.getRolectime(), role.getRolelevelmtime());
        }
    }

    @Override
    public boolean exit(Activity activity, final IKLExitListener listener) {
        // The outcome arrives later through the listener, while the method returns true at once.
        CYApi.exit(activity, new CyExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                listener.exitSuccess(msg);
            }

            @Override
            public void fail(String errMsg) {
                listener.fail(errMsg);
            }
        });
        return true;
    }

    @Override
    public void switchAccount(IKLUserListener listener) {
        Log.i("klsdk", "触发切换账号");
        // In self-login mode CYApi is skipped and the caller is told to log out with "success";
        // otherwise CYApi switches account and the caller gets "logout".
        if (AppConfig.SELFLOGIN == 1) {
            listener.onLogout("success");
            return;
        }
        CYApi.switchAccount();
        listener.onLogout("logout");
    }

    @Override
    public void onCreate(Activity activity) {
        CYApi.onCreate(activity);
        // Registered when the activity is created; a channel logout notice is only logged and is
        // not passed to the game.
        CYApi.setUserListener(new CyUserApiListenerInfo() {
            @Override
            public void onLogout(Object data) {
                super.onLogout(data);
                Log.i("17", "切换账号");
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
        CYApi.onstop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        CYApi.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        CYApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        CYApi.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        CYApi.onRestart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        CYApi.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CYApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: CYApi is asked to exit, and if it succeeds the whole
        // process ends through System.exit(0), while a failure does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CYApi.exit((Activity) KLSDK.getInstance().getContext(), new CyExitListener() {
                @Override
                public void ExitSuccess(String msg) {
                    System.exit(0);
                }

                @Override
                public void fail(String errMsg) {
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionsUtils, which completes the request started in FgInit
        // and so triggers init.
        PermissionsUtils.getInstance().onRequestPermissionsResult((Activity) KLSDK.getInstance().getContext(), requestCode, permissions, grantResults);
    }

    @Override
    public void fgApplicationInit(Context ctx) {
    }

    /**
     * Uses only static state, taking the app id and key from FgInit; agent, istest and uid are
     * sent as empty strings.
     */
    private static void thirdPay(RhPymentInfo paymentInfo) {
        CyPaymentInfo info = new CyPaymentInfo();
        info.setAppid(appid);
        info.setAppKey(appkey);
        info.setAgent("");
        info.setAmount(paymentInfo.getAmount());
        info.setBillno(paymentInfo.getBillno());
        info.setExtrainfo(paymentInfo.getExtrainfo());
        info.setSubject(paymentInfo.getSubject());
        info.setIstest("");
        info.setRoleid(paymentInfo.getRoleid());
        info.setRolename(paymentInfo.getRolename());
        info.setRolelevel(paymentInfo.getRolelevel());
        info.setServerid(paymentInfo.getServerid());
        info.setUid("");
        CYApi.payment((Activity) KLSDK.getInstance().getContext(), info, new CyApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (data != null) {
                    Log.i("17", "充值界面关闭" + data.toString());
                    // Reports "close" for any non-null result from the channel payment screen, so
                    // the listener learns that the screen closed, not that payment was confirmed.
                    paylistener.onSuccess("close");
                }
            }
        });
    }

    private void ddtPay(Context ctx, RhPymentInfo paymentInfo) {
        // Hands the server-supplied payment URL to whatever app handles ACTION_VIEW.
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paymentInfo.getPurl())));
    }

    private static void startFusionLogin(final Context context, Fguser fguser) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("gametoken", fguser.getGametoken());
        param.put("time", fguser.getTime());
        param.put("uid", fguser.getUid());
        param.put("sessid", fguser.getSessid());
        // The four channel fields are turned into JSON and then Base64-encoded into the single
        // parameter the server expects.
        String jsonParam = Base64.encode(HashmapToJson.toJson(param).getBytes());
        HttpRequestClient.sendPostRequest("/Api/Common/FusionLogin", new FygLoginParams(jsonParam), LoginMessage.class, new HttpRequestClient.ResultHandler<LoginMessage>(context) {
            public void onSuccess(LoginMessage loginMessage) {
                // Stores the login message first, then starts the update check, hands the login to
                // the host SDK and saves the account in the preference store.
                AccountManager.setLoginMessage(loginMessage);
                updateVersion(context);
                KLSDK.getInstance().wrapLoginInfo();
                selfSeference.saveAccount(loginMessage.getUname(), loginMessage.getPsd(), loginMessage.getUid());
                Log.i("kk", "JAWSEGHILIUWRRRRRRRSDGYZLF");
            }

            @Override
            public void onResponse(BaseBean result) {
                if (!result.isResult()) {
                    // Login failures from the server or the network go to the host as LSDK
                    // LOGINFAIL events, not through a listener.
                    LSDK.getInstance().send(LSDK.LOGINFAIL, result.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LSDK.getInstance().send(LSDK.LOGINFAIL, "网络连接失败，请检查您的网络连接");
            }
        });
    }

    public static void updateVersion(Context context) {
        try {
            String agent = Utils.getAgent(context);
            // An empty ver_id means the agent from Utils is passed; otherwise ver_id is passed in
            // its place.
            if ("".equals(AppConstants.ver_id)) {
                updateHttp(context, agent);
            } else {
                updateHttp(context, AppConstants.ver_id);
            }
        } catch (Exception e) {
            // Any exception here is printed and the update check is skipped.
            e.printStackTrace();
        }
    }

    public static void updateHttp(final Context context, String agent) {
        HttpRequestClient.sendPostRequest("/Api/Common/SdkUpdate", new NoDataParams(), UpdateApp.class, new HttpRequestClient.ResultHandler<UpdateApp>(context) {
            public void onSuccess(UpdateApp item) {
                // Every field of the response goes straight into contrastUpdate, which decides
                // whether to prompt.
                contrastUpdate(context, item.getNewversion(), item.getUpdatetype(), item.getVersionurl(), item.getUpdatecontent());
            }
        });
    }

    public static void contrastUpdate(Context context, Boolean newversion, String updatetype, String versionurl, String updatecontent) {
        // When newversion is false nothing is shown and the init listener is not called again.
        if (newversion) {
            // Update type "2" is optional, anything else forces the update
            if (updatetype.equals("2")) {
                SelectUpdata(context, updatecontent, versionurl);
                mInitlistener.Success("success");
                return;
            }
            // A forced update reports "updatesuccess" instead of "success", so the host can tell
            // which kind of dialog appeared.
            CoerceUpdata(context, updatecontent, versionurl);
            mInitlistener.Success("updatesuccess");
        }
    }

    public static void SelectUpdata(final Context context, String Updatainfo, final String app_url) {
        // A new dialog is built only when none exists or the previous one is hidden; otherwise the
        // dialog already showing is shown again.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new UpdataDialog(context, AppConfig.resourceId(context, "kl_MyDialog", "style"), Updatainfo, false, new UpdataDialog.UpdataListener() {
                @Override
                public void onClick(View v) {
                    // Button ids are looked up by resource name at click time; a click on any
                    // other view is ignored.
                    if (v.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                        Downloadwebview(context, app_url);
                        updateDialog.dismiss();
                    } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                        updateDialog.dismiss();
                    }
                }
            });
        }
        updateDialog.show();
    }

    public static void Downloadwebview(Context context, String app_url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_url)));
    }

    public static void CoerceUpdata(final Context context, String Updatainfo, final String app_url) {
        // A new dialog is built on every call, and setCancelable(false) below stops back or an
        // outside tap from closing it, leaving only its own buttons.
        forceUpdateDialog = new UpdataDialog(context, AppConfig.resourceId(context, "kl_MyDialog", "style"), Updatainfo, true, new UpdataDialog.UpdataListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(context, "button_updata", "id")) {
                    Downloadwebview(context, app_url);
                    forceUpdateDialog.dismiss();
                } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id")) {
                    forceUpdateDialog.dismiss();
                }
            }
        });
        forceUpdateDialog.setCancelable(false);
        forceUpdateDialog.show();
    }

    @Override
    public void fgGetCertificateData(Context ctx, final IDdtListener<ResCertificate> listener) {
        // With isThirdSDK false, as the self-login path sets it, the certificate is fetched from
        // the server; otherwise an empty certificate is returned at once.
        if (!AppConfig.isThirdSDK) {
            HttpRequestClient.sendPostRequest("/Api/Member/getcertificate", new NoDataParams(), ResCertificate.class, new HttpRequestClient.ResultHandler<ResCertificate>(ctx) {
                @Override
                public void onResponse(BaseBean result) {
                    // Missing data becomes an empty certificate, and the result flag and message
                    // are copied in, so the listener learns of success and refusal through this
                    // one callback.
                    ResCertificate resCertificate = result.getData() == null ? new ResCertificate() : (ResCertificate) result.getData();
                    resCertificate.setResult(result.isResult());
                    resCertificate.setMsg(result.getMsg());
                    listener.onSuccess(resCertificate);
                }

                public void onSuccess(ResCertificate item) {
                }

                @Override
                public void onFailure(Throwable error) {
                    // A network failure is only logged, and the listener is never called.
                    LogUtil.e("getCertificateData error,statusCode is:" + error.getMessage());
                }
            });
        } else {
            listener.onSuccess(new ResCertificate());
        }
    }
}
