/*
 * RxJava subscriber that shows a modal loading dialog from onStart when isShow is true, and hides
 * it on the first onNext or onError. It forwards the emitted string, or a readable error text, to
 * a SubscriberOnNextListener. Cancelling through ProgressCancelListener unsubscribes it.
 */
package com.EldaLio.remote.retrofit.progress;

import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.utils.LLog;
import com.EldaLio.utils.MResources;
import com.EldaLio.wight.Loading.ShapeLoadingDialog;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    private ShapeLoadingDialog loadingDialog = null;
    private SubscriberOnNextListener<T> mListener;
    private Context mContext;
    private Boolean isShow;

    public ProgressSubscriber(Boolean isShow, Context context, SubscriberOnNextListener<T> listener) {
        this.isShow = isShow;
        mContext = context;
        mListener = listener;
        // The dialog is built even when isShow is false and then never shown. isShow must be
        // non-null because each dialog check unboxes it.
        loadingDialog = new ShapeLoadingDialog.Builder(context).setTheme(MResources.resourceId(mContext, "L_MyDialog", "style")).build();
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog() {
        if (isShow && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (isShow && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        String message = "未知错误";
        // Exceptions are classified by substrings of toString(), checked in order, so
        // SocketTimeoutException yields the connection-timeout text before the general "timeout"
        // match is tried. A Throwable that is not an Exception, like the Error from RxHelper,
        // passes its own message through unchanged.
        if (e instanceof Exception) {
            String detail = e.toString();
            if (!TextUtils.isEmpty(detail)) {
                if (detail.contains("SocketTimeoutException")) {
                    message = "连接超时";
                } else if (detail.contains("JsonSyntaxException")) {
                    message = "数据解析异常";
                } else if (detail.contains("IllegalStateException")) {
                    message = "数据状态异常";
                } else if (detail.contains("timeout")) {
                    message = "请求超时";
                } else {
                    message = "网络异常，请检查您的网络状态";
                }
            }

            LLog.e(message + " --->  " + detail);
        } else {
            message = e.getMessage();
        }
        if(mListener != null)
            mListener.onError(message);
    }

    @Override
    public void onNext(T t) {
        dismissProgressDialog();
        // Each item is cast to String, so this subscriber only fits observables that emit strings,
        // such as the one from RxHelper.handleFunc.
        if(mListener != null)
            mListener.onNext((String) t);
    }

    @Override
    public void onCancelProgress() {
        if (!this.isUnsubscribed())
            this.unsubscribe();
    }
}
