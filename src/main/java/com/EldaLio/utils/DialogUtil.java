/*
 * Builds every dialog the same way: newDialog inflates a layout found by name under the L_MyDialog
 * style, find locates views by id name, and the tip layouts share setTipTexts. Most dialogs are
 * fire-and-forget, but the float menu and the hide-float prompt are kept in static fields so other
 * code can test or close them; each field is cleared only when the dialog it holds goes away.
 * Buttons that close a dialog dismiss it before calling the listener, so the dialog is already
 * closing when the listener runs.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * SDK 内各处弹出的提示框：提示、重试、权限、悬浮菜单、隐藏悬浮窗、分享、公众号。
 */
public class DialogUtil {

    /**
     * 用户在隐藏悬浮窗提示框中选择了隐藏；摇一摇再次显示悬浮窗时清除。
     */
    public static boolean isensure = false;

    /**
     * Most recently shown float menu, or null once it was dismissed; read by
     * dismissFloatMenuDialog and isFloatMenuDialogShowing.
     */
    private static Dialog floatMenuDialog;
    /**
     * Open hide-float prompt, used by showHideFloatDialog to show at most one at a time.
     */
    private static Dialog hideFloatViewDialog;

    public interface OnTipEnsureListener {
        void ensure();
    }

    public interface OnCustomTipListener {
        void ensure();

        void cancel();
    }

    public interface OnMenuClickListener {
        void accountClick();

        void giftBagClick();

        void customServiceClick();

        void exitClick();

        void onDismiss();
    }

    public interface ConditionListener {
        void cancel();

        void ensure();
    }

    public interface IShareListener {
        void shareToQQ();

        void shareToQQZone();

        void shareToWxFriend();

        void shareToWxMoments();

        void shareToWeibo();
    }

    /**
     * 只有一个“确定”按钮的提示框，按下后关闭。
     */
    public static void showTipDialog(Activity activity, String msg, boolean cancelable) {
        final Dialog dialog = newDialog(activity, "l_dialog_tip");
        setTipTexts(dialog, "提示", msg, "确定", null);
        // When cancelable is true the back key closes the dialog without any callback.
        dialog.setCancelable(cancelable);
        find(dialog, "l_dialog_tip_ensure").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 两个按钮的提示框，按钮文字由调用者给出。
     */
    public static void showTipDialog(Activity activity, String msg, OnCustomTipListener listener,
                                     String ensureText, String cancelText, boolean cancelable) {
        // cancelable is passed for both back-key and outside-touch cancelling, so the two always
        // agree here.
        showTwoButtonDialog(activity, "提示", msg, listener, ensureText, cancelText, cancelable, cancelable);
    }

    /**
     * 权限说明框，两个按钮的文字由调用者给出。
     */
    public static void showPermissionRequestDialog(Activity activity, String msg, OnCustomTipListener listener,
                                                   String ensureText, String cancelText,
                                                   boolean cancelable, boolean canceledOnTouchOutside) {
        // Unlike the tip variant, back-key and outside-touch cancelling are set separately;
        // cancelling either way closes the dialog without calling ensure or cancel.
        showTwoButtonDialog(activity, "权限申请", msg, listener, ensureText, cancelText, cancelable, canceledOnTouchOutside);
    }

    /**
     * 消息加一个按钮（如“重试”），按下后关闭并回调 ensure。
     */
    public static void showTipTwoDialog(Activity activity, String msg, final OnTipEnsureListener listener, String buttonText) {
        final Dialog dialog = newDialog(activity, "l_dialog_tip");
        setTipTexts(dialog, "提示", msg, buttonText, null);
        // Not cancelable, so the only way out is the button, and ensure is always called once the
        // dialog closes.
        dialog.setCancelable(false);
        find(dialog, "l_dialog_tip_ensure").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.ensure();
            }
        });
        dialog.show();
    }

    /**
     * 悬浮窗菜单。无论因何关闭都会回调 onDismiss（在关闭之后的下一个消息中）。
     */
    public static void showFloatMenuDialog(Context context, final OnMenuClickListener listener) {
        final Dialog dialog = newDialog(context, "l_dialog_float_menu");
        // Overwrites any earlier menu reference; a menu shown twice leaves the first one out of
        // reach of dismissFloatMenuDialog.
        floatMenuDialog = dialog;
        // Touching outside closes the menu, which still reaches onDismiss below.
        dialog.setCanceledOnTouchOutside(true);
        // Item clicks do not close the menu; the listener decides.
        find(dialog, "l_dialog_float_menu_account").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.accountClick();
            }
        });
        find(dialog, "l_dialog_float_menu_service").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.customServiceClick();
            }
        });
        find(dialog, "l_dialog_float_menu_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.exitClick();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The identity check keeps a late dismissal of an older menu from clearing the
                // field that now holds a newer one.
                if (floatMenuDialog == dialog) floatMenuDialog = null;
                listener.onDismiss();
            }
        });
        dialog.show();
    }

    public static void dismissFloatMenuDialog() {
        // Does nothing when no menu was shown or it already closed.
        if (floatMenuDialog != null && floatMenuDialog.isShowing()) {
            floatMenuDialog.dismiss();
        }
    }

    public static boolean isFloatMenuDialogShowing() {
        return floatMenuDialog != null && floatMenuDialog.isShowing();
    }

    /**
     * 询问是否隐藏悬浮窗：“隐藏”回调 ensure，“取消”回调 cancel。
     */
    public static void showHideFloatDialog(Context context, final ConditionListener listener) {
        // Returns at once while a prompt is open, so a second request neither stacks a dialog nor
        // replaces the listener.
        if (isHideFloatViewDialogShowing()) return;
        final Dialog dialog = newDialog(context, "l_dialog_tip");
        hideFloatViewDialog = dialog;
        setTipTexts(dialog, "提示", "确定隐藏悬浮窗吗？隐藏后摇一摇手机可以再次显示。", "隐藏", "取消");
        // The back key cannot close it; the user must pick hide or cancel, each of which sets
        // isensure.
        dialog.setCancelable(false);
        find(dialog, "l_dialog_tip_ensure").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs so ensure already sees the new value.
                isensure = true;
                dismissHideFloatDialog(dialog);
                listener.ensure();
            }
        });
        find(dialog, "l_dialog_tip_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isensure = false;
                dismissHideFloatDialog(dialog);
                listener.cancel();
            }
        });
        dialog.show();
    }

    public static boolean isHideFloatViewDialogShowing() {
        return hideFloatViewDialog != null && hideFloatViewDialog.isShowing();
    }

    /**
     * 分享目标框。选一个目标后框仍保留（未安装时可改选其他），“取消”关闭。
     */
    public static void showShareDialog(Activity activity, final IShareListener listener) {
        final Dialog dialog = newDialog(activity, "l_dialog_share");
        find(dialog, "l_dialog_share_qq").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareToQQ();
            }
        });
        find(dialog, "l_dialog_share_qzone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareToQQZone();
            }
        });
        find(dialog, "l_dialog_share_wx_friend").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareToWxFriend();
            }
        });
        find(dialog, "l_dialog_share_wx_moments").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareToWxMoments();
            }
        });
        find(dialog, "l_dialog_share_weibo").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareToWeibo();
            }
        });
        // Also closable with the back key, since cancelable is left at its default.
        find(dialog, "l_dialog_share_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示公众号二维码图片。
     */
    public static void showPublicAccountDialog(Activity activity, Bitmap bitmap) {
        // The bitmap is shown as given; the dialog closes only through the close button or the
        // back key.
        final Dialog dialog = newDialog(activity, "l_dialog_public_account");
        ((ImageView) find(dialog, "l_dialog_public_account_img")).setImageBitmap(bitmap);
        find(dialog, "l_dialog_public_account_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void showTwoButtonDialog(Activity activity, String title, String msg, final OnCustomTipListener listener,
                                            String ensureText, String cancelText,
                                            boolean cancelable, boolean canceledOnTouchOutside) {
        // Both buttons dismiss first and then call the listener, so each choice fires exactly one
        // callback; cancelling with the back key or an outside touch fires neither.
        final Dialog dialog = newDialog(activity, "l_dialog_tip");
        setTipTexts(dialog, title, msg, ensureText, cancelText);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        find(dialog, "l_dialog_tip_ensure").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.ensure();
            }
        });
        find(dialog, "l_dialog_tip_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Dismisses first, then clears the field only if it still holds this dialog.
     */
    private static void dismissHideFloatDialog(Dialog dialog) {
        dialog.dismiss();
        if (hideFloatViewDialog == dialog) hideFloatViewDialog = null;
    }

    /**
     * cancelText 为 null 时隐藏取消按钮。
     */
    private static void setTipTexts(Dialog dialog, String title, String msg, String ensureText, String cancelText) {
        ((TextView) find(dialog, "l_dialog_tip_title")).setText(title);
        ((TextView) find(dialog, "l_dialog_tip_message")).setText(msg);
        ((TextView) find(dialog, "l_dialog_tip_ensure")).setText(ensureText);
        TextView cancel = (TextView) find(dialog, "l_dialog_tip_cancel");
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
        }
    }

    private static Dialog newDialog(Context context, String layout) {
        // The style and layout ids are resolved by name in the context's package at run time; a
        // missing name yields 0.
        Dialog dialog = new Dialog(context, MResources.resourceId(context, "L_MyDialog", "style"));
        dialog.setContentView(MResources.getLayoutId(context, layout));
        return dialog;
    }

    private static View find(Dialog dialog, String id) {
        // Looks the id up through the dialog's own context, so callers need only the dialog.
        return dialog.findViewById(MResources.getId(dialog.getContext(), id));
    }
}
