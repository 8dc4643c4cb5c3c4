/*
 * Keeps at most one FloatView, bound to the activity that LSDK currently reports. showFloatingView
 * rebuilds the view when that activity has changed or the view never got a parent; otherwise it
 * just shows the view again. hideFloatingView acts only on an attached view. For example, when the
 * game moves from activity A to B, the view on A is destroyed and a new one is built on B.
 */
package com.EldaLio.module.point;

import android.app.Activity;

import com.EldaLio.sdk.LSDK;

/**
 * 管理唯一的悬浮窗，悬浮窗挂在游戏当前的 Activity 上
 */
public class FloatManger {
    private static FloatManger instance;
    private FloatView floatView;
    private Activity floatActivity;

    public static FloatManger getInstance() {
        if (instance == null) {
            synchronized (FloatManger.class) {
                if (instance == null) {
                    instance = new FloatManger();
                }
            }
        }
        return instance;
    }

    public void showFloatingView() {
        // The activity is read on every call, and when LSDK has none, nothing is shown or created.
        Activity activity = LSDK.getInstance().mActivity;
        if (activity == null) {
            return;
        }
        // 游戏换了 Activity，或上次没能加到窗口上（没有悬浮窗权限）时重新创建
        if (floatView != null && (floatActivity != activity || floatView.getParent() == null)) {
            try {
                floatView.destroy();
            } catch (Exception e) {
                FloatUtil.ShowLog("移除悬浮窗失败 " + e);
            }
            floatView = null;
        }
        if (floatView == null) {
            // The activity is recorded before building, so that the next call can tell whether it
            // has changed.
            floatActivity = activity;
            floatView = new FloatView(activity);
        } else {
            floatView.show();
        }
    }

    public void hideFloatingView() {
        // 没加到窗口上的悬浮窗不能更新布局
        if (floatView != null && floatView.getParent() != null) {
            floatView.hide();
        }
    }
}
