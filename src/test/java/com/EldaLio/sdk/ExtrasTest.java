/*
 * Covers the SDK's smaller entry points under Robolectric: the exit dialog, joining a QQ group,
 * the welcome cover, agents from meta-data, device ids and permission requests. Each test calls
 * LSDK or a utility with the game activity and checks the effects through shadows, with listener
 * callbacks recorded in events. Those shadows include the latest dialog or toast, the next started
 * activity, the decor view's children and the last permission request. answerLastRequest plays the
 * game's part of passing permission results on to the SDK.
 */
package com.EldaLio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.EldaLio.common.ExitListener;
import com.EldaLio.config.AdConfig;
import com.EldaLio.utils.MiitIdListener;
import com.EldaLio.utils.PermissionsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import testsupport.SdkTest;

public class ExtrasTest extends SdkTest {

    @Test
    public void exitDialogCancelTellsTheGameFailAndLeavesItRunning() {
        LSDK.getInstance().exit(game, new ExitListener() {
            @Override
            public void ExitSuccess(String s) {
                events.add("exit:" + s);
            }

            @Override
            public void fail(String s) {
                events.add("fail:" + s);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(id("dialog_exit")).isShown());
        // Cancel calls fail with the string fail, closes the dialog and does not finish the game.
        dialog.findViewById(id("dialog_cancel")).performClick();
        assertEquals(List.of("fail:fail"), events);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void addQGroupStartsTheQQLinkOrToastsWithoutQQ() {
        // With checkActivities on, starting an intent that nothing resolves throws. The first call
        // therefore has no QQ to reach, and a toast is expected instead.
        shadowOf(game.getApplication()).checkActivities(true);
        LSDK.getInstance().addQGroup(game, "k1");
        assertEquals("您的手机未安装手Q或安装的版本不支持，请检查后再试", ShadowToast.getTextOfLatestToast());

        // The expected link carries the group key k1 inside a URL-encoded address. Registering a
        // resolver for exactly this intent lets the second call start it.
        Intent link = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com"
                + "%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dk1"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new android.content.pm.ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(link, qq);
        LSDK.getInstance().addQGroup(game, "k1");
        assertEquals(link.getData(), shadowOf(game).getNextStartedActivity().getData());
    }

    @Test
    public void welcomeCoverShowsOnlyWhenAskedForAndGoesAfterThreeSeconds() {
        ViewGroup root = (ViewGroup) game.getWindow().getDecorView();
        // The child count before the call is the baseline. With the welcome off nothing is added,
        // and with it on one full-width cover is appended at the end.
        int children = root.getChildCount();
        LSDK.setWelcome(false);
        LSDK.startWelcome(game);
        assertEquals(children, root.getChildCount());

        LSDK.setWelcome(true);
        LSDK.startWelcome(game);
        assertEquals(children + 1, root.getChildCount());
        View cover = root.getChildAt(children);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cover.getLayoutParams().width);
        long start = SystemClock.uptimeMillis();
        // A one-element array, so the anonymous listener can record the time the cover is
        // detached.
        long[] removed = {0};
        cover.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removed[0] = SystemClock.uptimeMillis();
            }
        });
        // Idling four seconds lets the removal run. The cover must be detached, and no sooner than
        // 3000 ms after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(cover.getParent());
        assertTrue(removed[0] - start >= 3000);
    }

    @Test
    public void agentsAreReadFromMetaData() {
        // The agent is expected to be agent01. getFuseAgent must return it for a non-empty name
        // and an empty string for an empty one.
        assertEquals("agent01", LSDK.getInstance().getAgent(game));
        assertEquals("agent01", LSDK.getInstance().getFuseAgent(game, "okAgent"));
        assertEquals("", LSDK.getInstance().getFuseAgent(game, ""));
    }

    @Test
    public void miitIdListenerGivesTheIdsAndSetsAd() {
        // ANDROID_ID is set because the test expects the OAID, VAID and AAID callbacks to each
        // receive it, after a supported value of true, with AdConfig.ad left at 0.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        List<String> ids = new ArrayList<>();
        new MiitIdListener(new MiitIdListener.SupportCallback() {
            @Override
            public void setSupported(String s) {
                ids.add(s);
            }

            @Override
            public void setOaid(String s) {
                ids.add(s);
            }

            @Override
            public void setVaid(String s) {
                ids.add(s);
            }

            @Override
            public void setAaid(String s) {
                ids.add(s);
            }
        }).init(game);
        assertEquals(List.of("true", "a1b2c3d4", "a1b2c3d4", "a1b2c3d4"), ids);
        assertEquals("0", AdConfig.ad);
    }

    @Test
    public void permissionRequestsAnswerTheirCallbacks() {
        // A LinkedHashMap keeps insertion order. Answering the latest request twice, first granted
        // and then denied, expects granted for 31 and denied for 32, so the codes must be
        // requested one at a time in map order.
        Map<Integer, String> wanted = new LinkedHashMap<>();
        wanted.put(31, Manifest.permission.READ_PHONE_STATE);
        wanted.put(32, Manifest.permission.CALL_PHONE);
        PermissionsUtil.requestMultiPermission(game, wanted, new PermissionsUtil.IOnMultiPermissionCallback() {
            @Override
            public void onPermissionGranted(int code) {
                events.add("granted:" + code);
            }

            @Override
            public void onPermissionDenied(int code) {
                events.add("denied:" + code);
            }
        });
        answerLastRequest(PackageManager.PERMISSION_GRANTED);
        answerLastRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("granted:31", "denied:32"), events);

        // Refused for good (no rationale to show): the caller still hears of it.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionsUtil.requestPermissionAndRejectRemind(game, Manifest.permission.WRITE_EXTERNAL_STORAGE, "需要存储权限",
                new PermissionsUtil.IOnPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied() {
                        events.add("storage denied");
                    }
                });
        // Denying once more must end in the denied callback, even though no rationale is shown.
        answerLastRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("granted:31", "denied:32", "storage denied"), events);
    }

    /** The player's answer to the last permission request, as the game hands it to the SDK. */
    private void answerLastRequest(int result) {
        // The request code and permissions come from the last request, and exactly one result is
        // given, which fits a request for a single permission.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        LSDK.getInstance().onRequestPermissionsResult(game, request.requestCode, request.requestedPermissions,
                new int[]{result});
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
