/*
 * Starts the SDK and runs the startup chain: a request for startup data, then an update check,
 * then a notice, then the success report. The three-argument constructor must be used first,
 * because it stores the context, creates the subscription set and writes appId, appKey, agent and
 * game version into the static AppConfig fields. init() sends a request built from those fields.
 * On success it parses the JSON into InitDao, caches it in AppConfig, and moves through
 * checkNoticeAndUpdate and checkNotice to setInit, where LSDK or FuseSDK is notified. Failures
 * either show the emulator tip or offer a retry dialog that calls init again.
 */
package com.EldaLio.module.init;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.InitDao;
import com.EldaLio.remote.bean.NoticeDao;
import com.EldaLio.remote.bean.UpdateDao;
import com.EldaLio.remote.http.RequestParamsFactory;
import com.EldaLio.remote.retrofit.progress.ProgressSubscriber;
import com.EldaLio.remote.retrofit.progress.SubscriberOnNextListener;
import com.EldaLio.remote.retrofit.util.RetrofitUtil;
import com.EldaLio.remote.retrofit.util.TransformUtil;
import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.DialogUtil;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.LUtils;
import com.EldaLio.utils.PermissionsUtil;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 初始化 渠道信息  处理公告和更新
 */
public class InitData {
    private Context context;
    private CompositeSubscription subscriptions = null;

    public InitData() {
    }

    public InitData(Context context, String appId, String appKey) {
        this.context = context;
        subscriptions = new CompositeSubscription();
        loadData(appId, appKey);
    }

    private void loadData(String appId, String appKey) {
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        // The agent comes from the app's meta-data under the key "okAgent", so each build's
        // manifest decides it.
        AppConfig.agent = LUtils.getMeteData(context, "okAgent");
        AppConfig.gameVer = LUtils.getGameVer(context);
    }

    public void init() {
        init(context);
    }

    /**
     * 检查更新和公告
     */
    private void init(final Context context) {
        HashMap<String, Object> params = RequestParamsFactory.getInitParamsData(context);
        // The request parameters are transformed with AppConfig.SECRETTOKEN followed by the app
        // key, so loadData must already have set appId and appKey.
        String param = TransformUtil.getParams(params, AppConfig.SECRETTOKEN + AppConfig.appKey);
        Subscription subscribe = RetrofitUtil.getInstance().init(param, new ProgressSubscriber<>(false, context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String o) {
                //获取初始化信息数据
                InitDao dao = new Gson().fromJson(o, InitDao.class);
                // If Gson returns null, for example for an empty body, LSDK receives INITFAIL with
                // the raw response instead.
                if (dao != null) {
                    //缓存初始化数据
                    AppConfig.cachingInitData(dao);
                    //数据请求并且解析包装后，检查更新和公告显示
                    checkNoticeAndUpdate(dao, context);

                } else {
                    LSDK.getInstance().send(LSDK.INITFAIL, o);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    // A message such as "isEmulator:abc" shows "abc" in a tip dialog and offers no
                    // retry. Every other message, including an empty one, goes to the retry
                    // dialog.
                    if (errorMsg.startsWith("isEmulator:")) {
                        if (context instanceof Activity) {
                            DialogUtil.showTipDialog((Activity) context, errorMsg.substring("isEmulator:".length()), false);
                        } else dealWithInitFailed(errorMsg);

                    } else dealWithInitFailed(errorMsg);

                } else dealWithInitFailed(errorMsg);
            }


        }));

        // Keeping the subscription in the set ties the request to this object. Each retry adds one
        // more.
        subscriptions.add(subscribe);
    }

    /**
     * 更新和公告 ,根据需要在update中内置必要的操作
     *
     * @param dao     InitDao
     * @param context Context
     */
    private void checkNoticeAndUpdate(final InitDao dao, final Context context) {
        UpdateDao updateDao = dao.getUpdate();
        String update = updateDao.getUpdate();
        // An empty update code and the code "0" both skip UpdateNoticeLogic and go straight to the
        // notice.
        if (!TextUtils.isEmpty(update)) {
            if (update.equals("0")) checkNotice(dao, context);
            else {
                UpdateNoticeLogic logic = new UpdateNoticeLogic(context);
                logic.decideUpdate(updateDao, new UpdateNoticeLogic.InitListener() {
                    @Override
                    public void onSting(String tag) {
                        // Only "success" continues the chain. "update" is reported for a forced
                        // update or when the user picks the update button, and it stops here, so
                        // setInit is never reached. "fail" goes to the game's fail callback.
                        if (tag != null && "success".equals(tag)) {
                            checkNotice(dao, context);
                        } else if ("fail".equals(tag)) LSDK.getInstance().send(LSDK.INITFAIL, tag);
                    }
                });
            }
        } else checkNotice(dao, context);
    }

    /**
     * 公告检查，当设置检查更新后执行初始化操作
     *
     * @param dao     dao
     * @param context Context
     */
    private void checkNotice(final InitDao dao, Context context) {
        NoticeDao noticeDao = dao.getNotice();
        // A notice dialog is considered only when the notice object exists and its flag is 0. A
        // null notice or any other flag goes straight to setInit.
        if ((noticeDao != null && noticeDao.getNotice() == 0)) {
            NoticeLogic logic = new NoticeLogic(context);
            logic.noticeShow(noticeDao.getContent(), new NoticeLogic.InitListener() {
                @Override
                public void onSting(String tag) {
                    if (tag != null && "success".equals(tag)) {
                        setInit(dao, "success");
                    }
                }
            });
        } else {
            setInit(dao, "success");
        }
    }

    /**
     * 检测读写权限并向服务器上传日志
     *
     * @param tempContext Context
     */
    private void checkReadStoragePermissionAndUploadLog(Context tempContext) {
        // Nothing happens for a non-Activity context, because the permission helpers all need an
        // Activity.
        if (tempContext instanceof Activity) {
            // If no runtime request is needed, or the write permission is already held, the log is
            // uploaded at once. If the user denies the request, nothing is uploaded.
            if (PermissionsUtil.isNeedToRequestPermission(((Activity) tempContext))) {
                if (!PermissionsUtil.checkSelfPermission(((Activity) tempContext), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionsUtil.requestPermission(((Activity) tempContext), Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , new PermissionsUtil.IOnPermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    uploadLog();
                                }

                                @Override
                                public void onPermissionDenied() {
                                }
                            });
                } else {
                    uploadLog();
                }
            } else {
                uploadLog();
            }
        }
    }

    private void uploadLog() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The crash log is read from one fixed file under the external storage root.
        String file_name = filePath + "/Lgame/" + "crash_log_file_name.log";

        final File logFile = new File(file_name);
        if (logFile.exists()) {
            String readOutStr = null;
            try {
                DataInputStream dis = new DataInputStream(new FileInputStream(logFile.getAbsolutePath()));
                try {
                    long len = logFile.length();
                    // A file longer than Integer.MAX_VALUE bytes cannot fit in one array. The
                    // exception is caught below, readOutStr stays null, and nothing is sent.
                    if (len > Integer.MAX_VALUE) throw new IOException("日志文件内容太长");
                    byte[] bytes = new byte[(int) len];
                    dis.readFully(bytes);
                    readOutStr = new String(bytes, "UTF-8");
                } finally {
                    dis.close();
                }

            } catch (IOException e) {
                LLog.e("日志文件内容太长");
            }

            // An empty or unreadable file sends no request.
            if (!TextUtils.isEmpty(readOutStr)) {
                LLog.e("奔溃日志内容 start ： \n" + readOutStr + "\n  奔溃日志  end.");
                HashMap<String, Object> params = RequestParamsFactory.getCrashLogParamsData(context, readOutStr);
                String param = TransformUtil.getParams(params, (AppConfig.SECRETTOKEN + AppConfig.appKey));
                Subscription subscribe = RetrofitUtil.getInstance().uploadCrashLog(param, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LLog.e("onError  上传日志文件失败 = " + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        LLog.e("onNext  上传日志文件成功，返回 = " + s);
                        // The file is deleted only after the server answers through onNext. A
                        // failed upload leaves the file in place for a later attempt.
                        logFile.delete();
                    }

                });
                new CompositeSubscription().add(subscribe);
            }

        }
    }


    private void dealWithInitFailed(String errorMsg) {
        // The retry button calls init again with the stored context, so the whole chain restarts
        // from the request.
        DialogUtil.showTipTwoDialog((Activity) context, "初始化失败：" + errorMsg, new DialogUtil.OnTipEnsureListener() {
            @Override
            public void ensure() {
                init(context);
            }
        }, "重试");
    }

    private void setInit(InitDao dao, String tag) {
        LLog.e("初始化成功  === " + dao.toString());
        // Only the exact string "true" turns login on. Any other value turns it off and also
        // stores the simulator message from the response.
        if ("true".equals(dao.getLogin())) {
            AppConfig.isLogin = true;
        } else {
            AppConfig.isLogin = false;
            AppConfig.simulatorMsg = dao.getSimulatorMsg();
        }

        // For the fusion channel, FuseSDK is started with the response's fuse data and LSDK gets
        // no INITSUCCESS here. Other channels report INITSUCCESS, because both callers pass
        // "success".
        if (AppConfig.Fusion.equals(dao.getChannel())) {
            AppConfig.isFusion = true;
            FuseSDK.getInstance().init(context, dao.getFuseInit());
        } else if (tag.equals("success")) {
            LSDK.getInstance().send(LSDK.INITSUCCESS, tag);
        }

    }
}
