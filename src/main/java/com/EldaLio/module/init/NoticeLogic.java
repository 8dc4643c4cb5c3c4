package com.EldaLio.module.init;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.EldaLio.wight.WebDialog;

public class NoticeLogic {
    private Context context;
    public WebDialog webDialog;

    public NoticeLogic() {
    }

    public NoticeLogic(Context context) {
        this.context = context;
    }

    /**
     * An empty notice shows no dialog and tells the listener "success" at once. Otherwise the
     * listener fires when the dialog's click callback runs.
     */
    public void noticeShow(String notice, final InitListener listener) {
        if (TextUtils.isEmpty(notice)) {
            listener.onSting("success");
            return;
        }
        webDialog = new WebDialog(context, "公告", notice, new WebDialog.WebDialogListener() {
            @Override
            public void onClick(WebDialog dialog, View view) {
                webDialog.dismiss();
                listener.onSting("success");
            }
        });
        webDialog.show();
        Window dialogWindow = webDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The margins are fractions of the screen's width and height: 30 dp of each.
        lp.horizontalMargin = dp2px(context, 30) / (float) context.getResources().getDisplayMetrics().widthPixels;
        lp.verticalMargin = dp2px(context, 30) / (float) context.getResources().getDisplayMetrics().heightPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setDimAmount(0.6f); //0~1, set the dimAmout in the non-touch status, 0 means no dim, 1 means fully dim
    }

    /**
     * Rounds to the nearest pixel, e.g. 30dp at density 2.0 gives 60.5, which becomes 60 px.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface InitListener {
        void onSting(String tag);
    }

}
