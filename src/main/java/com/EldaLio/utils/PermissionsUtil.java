/*
 * Wraps Android runtime permission requests behind static listeners. requestPermission and
 * requestMultiPermission start a system request and store the listener in static fields. The host
 * Activity must pass its own onRequestPermissionsResult on to the method of the same name here,
 * which then calls the stored listener. Several permissions are asked for one at a time, and each
 * result triggers the request for the next remaining entry. remindPermissionUsage handles a denial
 * by re-asking after an explanatory dialog or by sending the user to the app settings screen, and
 * requestPermissionAndRejectRemind chains version check, permission check, request and reminder
 * into one call.
 */
package com.EldaLio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.sdk.LSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";

    /**
     * Fixed request code shared by every single-permission request. Keys used in
     * requestMultiPermission maps must differ from it, or their results are routed to the
     * single-permission branch.
     */
    private static final int SINGLE_PERMISSION_REQUEST_CODE = 10;
    /**
     * Holds only the listener of the latest single request. A second requestPermission before the
     * first result arrives replaces it, so the earlier caller is never called back.
     */
    private static IOnPermissionCallback mOnPermissionCallback = null;
    //请求多个权限 回调监听;
    private static IOnMultiPermissionCallback mOnMultiPermissionCallback = null;
    /**
     * Request codes (map keys) already used by requestMultiPermission. Duplicates are skipped on
     * insert, and nothing here ever clears the list, so onRequestPermissionsResult can recognise
     * any code issued earlier.
     */
    private static List<Integer> mMultiPermissionsRequestCode = null;
    //多个权限中还没申请的，系统一次只受理一个申请，上一个有结果后再申请下一个;
    private static Map<Integer, String> mMultiPermissions = null;


    public interface IOnPermissionCallback {

        void onPermissionGranted();  //得到批准后 所做的处理

        void onPermissionDenied();  //被拒绝后所做的处理
    }

    public interface IOnMultiPermissionCallback {

        void onPermissionGranted(int PermissionCode);  //得到批准后 所做的处理

        void onPermissionDenied(int PermissionCode);  //被拒绝后所做的处理
    }


    /**
     * Only grantResults[0] is read, since each request made here asks for one permission. An empty
     * array, as when the request is interrupted, calls no listener.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == SINGLE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//授权数组 能得到是否总是允许 还是 拒绝
                    //授权被允许了
                    if (null != mOnPermissionCallback) {
                        mOnPermissionCallback.onPermissionGranted();
                    } else {
                        // Reached when a result with the single code arrives but no listener was
                        // stored; it is only logged.
                        Log.i(TAG, "onRequestPermissionsResult: 555");
                    }
                } else {
                    //授权被拒绝了
                    if (null != mOnPermissionCallback) {
                        mOnPermissionCallback.onPermissionDenied();
                    } else {
                        Log.i(TAG, "onRequestPermissionsResult: 666");
                    }
                }
            }
        } else {
            //是多个权限的回调情况
            if (mMultiPermissionsRequestCode != null && !mMultiPermissionsRequestCode.isEmpty()) {
                // The size is read before looping, so a code added by the chained
                // requestMultiPermission call below is not visited in this pass.
                int count = mMultiPermissionsRequestCode.size();
                for (int index = 0; index < count; index++) {
                    if (requestCode == mMultiPermissionsRequestCode.get(index)) {
                        if (grantResults.length > 0) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                if (null != mOnMultiPermissionCallback) {
                                    mOnMultiPermissionCallback.onPermissionGranted(mMultiPermissionsRequestCode.get(index));
                                }
                            } else {
                                if (null != mOnMultiPermissionCallback) {
                                    mOnMultiPermissionCallback.onPermissionDenied(mMultiPermissionsRequestCode.get(index));
                                }
                            }
                        }
                        // Asks for the next permission left in mMultiPermissions; once that map is
                        // empty, requestMultiPermission returns at once and the chain ends. This
                        // runs even when grantResults is empty.
                        requestMultiPermission(activity, mMultiPermissions, mOnMultiPermissionCallback);
                    }
                }
            }
        }


    }

    /**
     * 　　向用户申请使用权限
     * 　　针对单个权限申请， 适用于 权限申请回调处理的情况是一样的时候用这个方法；
     * 权限申请的时候，用户总是有权拒绝或者同意；
     *
     * @param activity                 上下文
     * @param permission               要申请的权限 name
     * @param iOnPermissionCallback 用户自定义权限回调；
     */
    public static void requestPermission(Activity activity, String permission, IOnPermissionCallback iOnPermissionCallback) {
        // The answer comes back later through onRequestPermissionsResult with code 10, which is
        // where the stored listener is read.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, SINGLE_PERMISSION_REQUEST_CODE);
        mOnPermissionCallback = iOnPermissionCallback;
    }

    /**
     * 向用户申请使用多个权限；
     * 针对多个权限申请， 适用于 权限申请回调处理的情况是一样的时候用这个方法；
     * 权限申请的时候，用户总是有权拒绝或者同意；
     *
     * @param permissions 多个权限；
     * @param callback
     */
    public static void requestMultiPermission(Activity activity, Map<Integer, String> permissions, IOnMultiPermissionCallback callback) {
        // This early return also ends a chain: with an empty remaining map nothing is requested,
        // and the listener field keeps its previous value.
        if (activity == null || (permissions == null || permissions.isEmpty()))
            return;

        Set<Map.Entry<Integer, String>> entries = permissions.entrySet();
        Iterator<Map.Entry<Integer, String>> iterator = entries.iterator();
        if (mMultiPermissionsRequestCode == null)
            mMultiPermissionsRequestCode = new ArrayList<>();

        // Only the first entry in iteration order is requested now. Example: {1: CAMERA, 2:
        // RECORD_AUDIO} requests CAMERA with code 1 and leaves {2: RECORD_AUDIO} in
        // mMultiPermissions for the next result. Copying into a LinkedHashMap keeps that order for
        // later rounds and leaves the caller's map unchanged.
        if (iterator.hasNext()) {
            Map.Entry<Integer, String> next = iterator.next();
            Integer key = next.getKey();
            //把请求码集合;
            if (!mMultiPermissionsRequestCode.contains(key))
                mMultiPermissionsRequestCode.add(key);
            String value = next.getValue();
            mMultiPermissions = new LinkedHashMap<>(permissions);
            mMultiPermissions.remove(key);
            ActivityCompat.requestPermissions(activity, new String[]{value}, key);
        }

        mOnMultiPermissionCallback = callback;
    }

    /**
     * 在用户拒绝授权的情况下 弹出提示用户 授权的对话框
     *
     * @param activity
     * @param message  提示的消息
     */
    public static void remindPermissionUsage(final Activity activity, final String message, final String permission, final IOnPermissionCallback onPermissionCallback) {

        // All four arguments are required; if any is missing, no dialog appears and the listener
        // is not called.
        if (activity == null || TextUtils.isEmpty(permission) || TextUtils.isEmpty(message) || onPermissionCallback == null)
            return;


        // True when the user denied before without choosing not to be asked again, so the system
        // prompt can still be shown after the explanation.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            //拒绝后 再次申请权限
            DialogUtil.showTipDialog(activity, message, new DialogUtil.OnCustomTipListener() {
                @Override
                public void ensure() {
                    // Re-asks through requestPermission, which replaces the stored single listener
                    // with onPermissionCallback.
                    requestPermission(activity, permission, onPermissionCallback);
                }

                @Override
                public void cancel() {
                    onPermissionCallback.onPermissionDenied();
                }
            },"获取", "取消", false);
        } else {
            //直接弹出提示用户 该权限用途的对话框
            String tipText = "";
            // Only READ_PHONE_STATE and CALL_PHONE have a settings hint. For any other permission
            // tipText stays empty and the denial is reported at once.
            if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                tipText = "您已禁止手机状态权限授权，请前往应用权限中勾选允许电话权限后再试";
            } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
                tipText = "您已禁止打电话，请先到手机应用中勾选允许权限后再试";
            }

            if (!TextUtils.isEmpty(tipText)) {
                final String finalMessage = tipText;
                // In this branch neither button calls onPermissionCallback. Confirm opens the
                // settings screen, and cancel, labelled as retry, acts only for the phone-state
                // message.
                DialogUtil.showPermissionRequestDialog(activity, tipText, new DialogUtil.OnCustomTipListener() {
                    @Override
                    public void ensure() {
                        toAppSetting(activity);
                    }

                    @Override
                    public void cancel() {
                        // Re-runs the LSDK init with its shared listener when the dismissed
                        // message was the phone-state one.
                        if (finalMessage.contains("您已禁止手机状态")) {
                            LSDK.getInstance().initInterface(activity, LSDK.initListener);
                        }
                    }
                }, "确定", "重试", false, false);
            } else {
                onPermissionCallback.onPermissionDenied();
            }
        }
    }

    /**
     * 跳转到应用的权限设置界面
     */
    private static void toAppSetting(Activity context) {
        try {
            // Opens this package's app-details settings page, named by a package: URI. A failure
            // to start it is only printed.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断 是否需要 动态申请权限;
     * @param mActivity
     * @return
     */
    public static boolean isNeedToRequestPermission(Activity mActivity) {
        if (mActivity != null) {
            // Both the app's targetSdkVersion and the device's SDK_INT must be at least 23 (M).
            // For example, an app targeting 22 on an API 30 device gets false, because the system
            // grants that app's permissions at install time.
            int targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
            //判断 targetSdkVersion 是否大于 23;为6.0;
            if (targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 targetSdkVersion 是否大于 29;为Android 10.0;
     *
     * @param mActivity
     * @return
     */
    public static boolean isTargetVersionAboveTen(Activity mActivity) {
        if (mActivity != null) {
            // Same rule with 29 (Q): true only when both values are at least 29.
            int targetSdkVersion = mActivity.getApplicationInfo().targetSdkVersion;
            //判断 targetSdkVersion 是否大于 29;为Android 10.0;
            if (targetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 Build.VERSION.SDK_INT 是否大于 29;为Android 10.0;
     * @param mActivity
     * @return
     */
    public static boolean isSDK_INTVersionAboveTen(Activity mActivity) {
        if (mActivity != null) {
            // The activity is only checked for null; the result depends on the device's SDK_INT
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查看是否有 某个权限
     * @param mActivity
     * @param permission  要验证的权限；
     * @return
     */
    public static boolean checkSelfPermission(Activity mActivity, String permission) {


        if (mActivity == null || TextUtils.isEmpty(permission))
            return false;

        //判断是否有 权限
        int hasPermission = ContextCompat.checkSelfPermission(mActivity, permission);
        // Only PERMISSION_DENIED counts as missing; any other result returns true.
        if (hasPermission == PackageManager.PERMISSION_DENIED) {
            return false;  //没有权限
        }
        return true; // 有权限

    }


    //动态申请权限的统一封装处理;
    public static void requestPermissionAndRejectRemind(final Activity mActivity, final String permission, final String rejectRemindText, final IOnPermissionCallback callback) {

        // Invalid input returns without calling callback, so the caller receives neither outcome.
        if (mActivity == null || callback == null)
            return;

        if (TextUtils.isEmpty(permission) || TextUtils.isEmpty(rejectRemindText))
            return;

        /* 1.判断是否需要动态权限申请；
         * 6.0之后 才需要动态申请权限；如果是6.0之前的手机 则直接进行操作即可；*/
        boolean needToRequestPermission = isNeedToRequestPermission(mActivity);
        // On a device or target below 23 the permission is treated as granted without asking.
        if (!needToRequestPermission) {
            //不用申请权限
            callback.onPermissionGranted();
            return;
        }

        /* 2.检查权限：
         * 需要进行权限处理，先判断权限是否存在；
         * */
        boolean hasPermission = checkSelfPermission(mActivity, permission);

        if (hasPermission) {
            //有权限
            callback.onPermissionGranted();
            return;
        }
        /*3.请求权限；
         * 如果没有权限则 请求 相应权限；
         * */
        requestPermission(mActivity, permission, new IOnPermissionCallback() {

            @Override
            public void onPermissionGranted() {
                if (callback != null)
                    callback.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied() {//被拒绝后所做的处理;
                /*4.申请权限，被用户拒绝了，那么提示用户 申请该权限的目的；*/
                // 如果用户不同意 则不能操作相应的代码处理；
                //拒绝了 再申请 权限 提示用户拒绝权限 的 弊端
                remindPermissionUsage(mActivity, rejectRemindText, permission, new IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {   //得到允许了权限
                        callback.onPermissionGranted();
                    }

                    @Override
                    public void onPermissionDenied() {
                        callback.onPermissionDenied();
                    }
                });

            }
        });

    }


}
