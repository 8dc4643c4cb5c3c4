/*
 * Turns the server's update code into a result string for the caller: "success" to continue,
 * "update" to stop for an update, or "fail". Code "0" and unknown codes return "success" at once.
 * Code "1" shows an optional update dialog whose two buttons decide the result. Code "2" shows a
 * dialog with only an update button and reports "update" straight away. Each dialog is created
 * lazily, kept in a field for the life of the instance, and shown only when it is not already
 * showing. Downloadwebview opens the update URL through an ACTION_VIEW intent.
 */
package com.EldaLio.module.init;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.EldaLio.remote.bean.UpdateDao;
import com.EldaLio.utils.MResources;
import com.EldaLio.wight.UpdataDialog;

/**
 * 更新和公告的逻辑处理
 */

public class UpdateNoticeLogic {
    /**
     * The codes are compared with equals, so "1" matches but " 1" does not and falls through to
     * "success".
     */
    private static final String NOTHINGUPDATE = "0";
    private static final String SELECTUPDATE = "1";
    private static final String MUSTUPDATE = "2";
    public Context context;
    /**
     * One optional dialog and one forced dialog per instance. They are reused if decideUpdate runs
     * again on the same object.
     */
    public UpdataDialog updataDialog, coerceDialog;


    public UpdateNoticeLogic() {
    }

    public UpdateNoticeLogic(Context context) {
        this.context = context;
    }

    /**
     * @param onCallBack 调用者回调
     */
    public void decideUpdate(UpdateDao updateDao, InitListener onCallBack) {
        // Any exception, for example from a null update code, content or path, is reported to the
        // caller as "fail".
        try {
            //选择更新类型 :0无需更新，1选择更新，2强制更新
            if (updateDao.getUpdate().equals(NOTHINGUPDATE)) {
                onCallBack.onSting("success");
            } else if (updateDao.getUpdate().equals(SELECTUPDATE)) {
                selectUpdata(updateDao.getContent(), updateDao.getPath(), onCallBack);
            } else if (updateDao.getUpdate().equals(MUSTUPDATE)) {
                coerceUpdata(updateDao.getContent(), updateDao.getPath());
                // This fires right after the forced dialog is shown, not on a click. It also fires
                // when an empty content or path meant no dialog was shown.
                onCallBack.onSting("update");
            } else onCallBack.onSting("success");
        } catch (Exception e) {
            onCallBack.onSting("fail");
        }

    }

    public interface InitListener {
        void onSting(String tag);
    }

    /**
     * 更新跳转
     *
     * @param url String
     */
    public void Downloadwebview(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any exception, such as no app being able to handle the URL, is swallowed, so the tap
            // does nothing visible.
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 选择更新界面
     */
    private void selectUpdata(String content, final String app_url, final InitListener onCallBack) {
        // If the content or the URL is empty, no dialog is shown and the caller is told "fail".
        // Null values throw, and decideUpdate reports that as "fail".
        if (!content.equals("") && !app_url.equals("")) {
            // The click listener captures app_url and onCallBack from the call that created the
            // dialog. A later call on this instance reuses those values.
            if (updataDialog == null) {
                updataDialog = new UpdataDialog(context, MResources.resourceId(context, "L_MyDialog", "style")
                        , content, false, new UpdataDialog.UpdataListener() {
                    @Override
                    public void onClick(View jumpclick) {
                        if (jumpclick.getId() == MResources.resourceId(context, "button_updata", "id")) {
                            // The update button opens the URL and reports "update" but leaves the
                            // dialog open, and the caller does not continue.
                            Downloadwebview(app_url);
                            onCallBack.onSting("update");
                        } else if (jumpclick.getId() == MResources.resourceId(context, "next_button_updata", "id")) {
                            // Only the "next" button dismisses the dialog and lets the caller go
                            // on with "success".
                            updataDialog.dismiss();
                            onCallBack.onSting("success");
                        }
                    }
                });
            }
            if (!updataDialog.isShowing()) {
                // A non-cancelable dialog ignores the back key and outside taps, so one of the
                // buttons must be pressed.
                updataDialog.setCancelable(false);
                updataDialog.show();
                Window dialogWindow = updataDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.2f;
                dialogWindow.setAttributes(lp);
            }
        } else onCallBack.onSting("fail");
    }

    /**
     * 强制更新
     */
    private void coerceUpdata(String content, final String app_url) {
        // With empty content or path, no dialog is shown, yet decideUpdate still reports "update".
        if (!content.equals("") && !app_url.equals("")) {

            if (coerceDialog == null) {
                coerceDialog = new UpdataDialog(context, MResources.resourceId(context, "L_MyDialog", "style")
                        , content, true, new UpdataDialog.UpdataListener() {
                    @Override
                    public void onClick(View v) {
                        // The forced dialog reacts only to the update button. It never dismisses
                        // itself or calls the caller back, so startup stays blocked behind it.
                        if (v.getId() == MResources.resourceId(context, "button_updata", "id")) {
                            Downloadwebview(app_url);
                        }
                    }
                });
            }
            if (!coerceDialog.isShowing()) {
                coerceDialog.setCancelable(false);
                coerceDialog.show();
                Window dialogWindow = coerceDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.2f;
                dialogWindow.setAttributes(lp);
            }
        }
    }

}
