/*
 * A loading dialog, made through Builder, whose Dialog is created and reused by show. The
 * outside-touch flag lives in a field, so it can be set before the Dialog exists and is applied
 * when show creates it. Calls made later apply it directly as well.
 */
package com.EldaLio.wight.Loading;

import android.app.Dialog;
import android.content.Context;

import com.EldaLio.utils.MResources;

/**
 * 请求进行中的加载框。内部的 Dialog 到第一次 show 时才创建，所以在没有 Looper 的线程上构造也不出错。
 */
public class ShapeLoadingDialog {
    private final Context context;
    private final int themeResId;
    /**
     * Starts as true; this value is copied into the Dialog when it is created and kept in step
     * with it afterwards.
     */
    private boolean canceledOnTouchOutside = true;
    /**
     * Stays null until the first show; isShowing and dismiss treat null as not showing.
     */
    private Dialog dialog;

    private ShapeLoadingDialog(Builder builder) {
        context = builder.context;
        themeResId = builder.themeResId;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (dialog != null) dialog.setCanceledOnTouchOutside(cancel);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context, themeResId);
            dialog.setContentView(MResources.getLayoutId(context, "l_dialog_loading"));
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 if setTheme is never called, and that value is passed straight to the Dialog
         * constructor.
         */
        private int themeResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }
}
