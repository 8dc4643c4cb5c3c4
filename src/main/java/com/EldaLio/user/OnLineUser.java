/*
 * Keeps the current server and role details for the logged-in user and reports online time to the
 * server on a fixed period. saveOnLineRoleInfo stores the details. On its first call while
 * AppConfig.onLineTime is positive, it also starts a Timer that runs sendOnLineTime at once and
 * then every onLineTime minutes. Each report builds its params from this singleton and the uid
 * held by UserManager, and a forceOffline of 1 in the reply sends LOGOUT through LSDK.
 * resetAlreadySave and shutDown stop the timer so that the next save starts a fresh one.
 */
package com.EldaLio.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.ForceOfflineDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.LLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OnLineUser {

    Context context;                              //上下文

    private CompositeSubscription subscriptions = null; //请求操作类

    /**
     * Set after the first save. It keeps later saves from scheduling a second timer and lets
     * sendOnLineTime proceed.
     */
    private boolean isAlreadySave = false;      // 是否已经保存过 角色信息

    private static OnLineUser onLineUser = null;

    private String serverId;     // 区服ID

    private String serverName;   // 区服名称

    private String roleId;       // 角色ID

    private String roleName;     // 角色名称

    private String userName;

    /**
     * Lazy singleton; the private constructor also creates the first Timer and task.
     */
    public static OnLineUser getInstance() {
        if (onLineUser == null) {
            synchronized (OnLineUser.class) {
                if (onLineUser == null) {
                    onLineUser = new OnLineUser();
                }
            }
        }
        return onLineUser;
    }

    private OnLineUser() {
        subscriptions = new CompositeSubscription();
        timer = new Timer();
        alarmTask = new AlarmTask();
    }


    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUserName() {
        return userName;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * 保存角色信息
     */
    public void saveOnLineRoleInfo(@NonNull String serverId, @NonNull String serverName,
                                   @NonNull String roleId, @NonNull String roleName,
                                   @NonNull String userName) {

        this.serverId = serverId;

        this.serverName = serverName;

        this.roleId = roleId;

        this.roleName = roleName;

        this.userName = userName;

        // Only the first save schedules reports; later saves just replace the fields, which the
        // next report reads. Example: onLineTime 5 gives a period of 5*60*1000 = 300000 ms, with
        // the first run at delay 0. If onLineTime is 0 or less, no timer starts, yet the flag is
        // still set below.
        if(!isAlreadySave&&AppConfig.onLineTime>0){
            // A cancelled Timer or TimerTask cannot be scheduled again, so fresh ones are made
            // here after reset or shutdown has nulled them.
            if (timer == null || alarmTask == null) {
                timer = new Timer();
                alarmTask = new AlarmTask();
            }

            isAlreadySave = true;
            timer.schedule(alarmTask, 0 , AppConfig.onLineTime*60*1000);
        }
        isAlreadySave = true;

    }

    public boolean isAlreadySave() {
        return isAlreadySave;
    }

    /**
     * Cancels and drops the timer and task so the next saveOnLineRoleInfo starts a new schedule;
     * the stored role fields are kept.
     */
    public void resetAlreadySave() {
        isAlreadySave = false;
        // Timer and task are created and cleared together, so both being null means there is
        // nothing to cancel.
        if (timer == null && alarmTask == null) {
            return;
        }
        timer.cancel();
        timer = null;
        alarmTask.cancel();
        alarmTask = null;
    }

    /**
     * Works like resetAlreadySave but also unsubscribes and removes pending report requests;
     * CompositeSubscription.clear leaves the container usable for later reports.
     */
    public void shutDown() {
        isAlreadySave = false;
        subscriptions.clear();
        if (timer == null && alarmTask == null) {
            return;
        }
        timer.cancel();
        timer = null;
        alarmTask.cancel();
        alarmTask = null;

    }

    private Timer timer;
    private AlarmTask alarmTask;

    /**
     * Runs on the Timer's background thread and sends one report per tick.
     */
    private class AlarmTask extends TimerTask {
        @Override
        public void run() {
            sendOnLineTime();
        }
    }


    /**
     * 发送角色信息给服务器
     */
    public void sendOnLineTime() {
        // Skips the report unless role info has been saved, so a direct call before
        // saveOnLineRoleInfo sends nothing.
        if (!isAlreadySave) return;
        // getUser creates and caches an empty User when none is cached, so the uid then comes from
        // that empty User.
        final String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, Object> params = RequestParamsFactory.getRoleOnLineParamsData(getInstance(), uid);
        // The params are packed with a key made by concatenating AppConfig.EncryptToken and
        // AppConfig.appKey.
        String data = TransformUtil.getParams(params, AppConfig.EncryptToken + AppConfig.appKey);
        Subscription subscription = RetrofitUtil.getInstance()
                .roleOnLine(data, uid, new ProgressSubscriber<>(false, context,
                        new SubscriberOnNextListener<String>() {
                            @Override
                            public void onError(String e) {
                                LLog.e("提交角色信息失败  === "+e);
                                Toast.makeText(context, e, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(String dao) {
                                LLog.e("在线时长接口请求成功  "+dao);
                                Gson gson = new Gson();
                                ForceOfflineDao  forceOfflineDao = gson.fromJson(dao,ForceOfflineDao.class);
                                // A forceOffline of 1 makes LSDK send LOGOUT; any other value
                                // leaves the session alone.
                                if(forceOfflineDao.getForceOffline()==1){
                                    LSDK.getInstance().send(LSDK.LOGOUT,"logout");
                                }
                            }
                        }));
        subscriptions.add(subscription);
    }


    private class OnLineTimeTask extends TimerTask {
        @Override
        public void run() {
            sendOnLineTime();
        }
    }
}
