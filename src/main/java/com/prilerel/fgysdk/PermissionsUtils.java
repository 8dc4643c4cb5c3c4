/*
 * A singleton that requests only the permissions not yet granted and stores the callback until the
 * Activity forwards its permission result. Only one request can be pending, because a second
 * request overwrites the stored callback.
 */
package com.prilerel.fgysdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请缺少的权限；全部已有或结果全部允许时 passPermissons，否则 forbitPermissons
 */
public class PermissionsUtils {
    /**
     * Results with any other request code are ignored, so other permission requests in the same
     * Activity are left alone.
     */
    private static final int REQUEST_CODE = 100;
    private static final PermissionsUtils instance = new PermissionsUtils();
    private IPermissionsResult permissionsResult;

    public static PermissionsUtils getInstance() {
        return instance;
    }

    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also passes at once.
        if (missing.isEmpty()) {
            result.passPermissons();
            return;
        }
        // The callback is stored only when a system request is actually made.
        permissionsResult = result;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The callback is taken and cleared, so each request is answered at most once.
        IPermissionsResult result = permissionsResult;
        permissionsResult = null;
        // An empty grantResults array skips the loop and counts as passing.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.forbitPermissons();
                return;
            }
        }
        result.passPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
