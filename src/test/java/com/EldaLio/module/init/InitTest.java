/*
 * Robolectric tests that run SDK init against a local test server, editing the server's app record
 * before each run. They observe the outcome through the events list, the dialogs that init shows
 * and AppConfig. Success or failure reaches the game only as an initSuccess or initFail entry, so
 * the dialog tests assert the list stays empty until a button is pressed. The helpers wait for the
 * newest shown dialog, look up its views by resource name and drain the main looper so background
 * answers can arrive.
 */
package com.EldaLio.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.common.InitListener;
import com.EldaLio.config.AppConfig;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.MResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import server.StandInServer;
import testsupport.SdkTest;

/** Init against the SDK's server: update, notice, retry and emulator paths. */
public class InitTest extends SdkTest {

    /**
     * Starts the full-form init and records each callback in events as initSuccess:<msg> or
     * initFail:<msg>, the exact strings the tests wait for.
     */
    private void startInit(String appId, String appKey) {
        LSDK.getInstance().initInterface(game, appId, appKey, new InitListener() {
            @Override
            public void initSuccess(String s) {
                events.add("initSuccess:" + s);
            }

            @Override
            public void fail(String s) {
                events.add("initFail:" + s);
            }
        });
    }

    /**
     * Returns the newest dialog once it exists and is showing; an older dialog does not count once
     * a newer one has been created.
     */
    private Dialog awaitDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog d, String id) {
        return d.findViewById(MResources.getId(game, id));
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /**
     * Drains the main looper 30 times with a 10 ms sleep after each, about 300 ms in all, so
     * background replies can post back before a test asserts that nothing happened.
     */
    private void idle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so the test fails instead of carrying on.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void initSucceedsCachesTheAnswerAndTellsTheStatusListener() {
        // Sets values on the server's app record so the cached AppConfig values checked below
        // trace back to this answer.
        app.phone = "400-123-" + app.appId;
        app.onLineTime = 3;
        LSDK.getInstance().listenInitStatus(new InitListener() {
            @Override
            public void initSuccess(String s) {
                events.add("status:" + s);
            }

            @Override
            public void fail(String s) {
            }
        });
        init();
        // The status entry comes right after the init listener's entry, so the init callback is
        // told first and the status listener next.
        assertEquals("status:success", events.get(events.indexOf("initSuccess:success") + 1));
        assertEquals("400-123-" + app.appId, AppConfig.phone);
        assertEquals(3, AppConfig.onLineTime);
        // Init also fills AppConfig from the answer: the agreement text, isLogin true, and
        // isFusion false for a normal app.
        assertTrue(AppConfig.AGREEMENT.contains("服务协议"));
        assertTrue(AppConfig.isLogin);
        assertFalse(AppConfig.isFusion);
    }

    @Test
    public void theShortFormAsksForThePhonePermissionAndInitsOnceItIsGranted() {
        // The short form takes no id or key, so the test puts them in AppConfig first.
        AppConfig.appId = app.appId;
        AppConfig.appKey = app.appKey;
        // With READ_PHONE_STATE denied, init first asks for it and does not start.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LSDK.getInstance().initInterface(game, new InitListener() {
            @Override
            public void initSuccess(String s) {
                events.add("initSuccess:" + s);
            }

            @Override
            public void fail(String s) {
            }
        });
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Draining the looper while the request is pending shows nothing has been reported yet.
        idle();
        assertTrue(events.isEmpty());
        // Passing a grant back through LSDK is what lets init run.
        LSDK.getInstance().onRequestPermissionsResult(game, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> events.contains("initSuccess:success"));
    }

    @Test
    public void optionalUpdateShowsItsDialogAndNextGoesOn() {
        // Update type 1 with content and a link brings up the optional dialog.
        app.update = "1";
        app.updateContent = "新版本1.1";
        app.updatePath = "http://127.0.0.1/game.apk";
        startInit(app.appId, app.appKey);
        Dialog dialog = awaitDialog();
        assertEquals("新版本1.1", text(dialog, "l_dialog_updata_content"));
        // The game hears nothing while the dialog is up; the Next button lets init finish and
        // closes the dialog.
        assertTrue(events.isEmpty());
        view(dialog, "next_button_updata").performClick();
        await(() -> events.contains("initSuccess:success"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateOpensTheLinkAndStops() {
        // Type 2 is forced, so the Next button is hidden.
        app.update = "2";
        app.updateContent = "必须更新";
        app.updatePath = "http://127.0.0.1/game.apk";
        startInit(app.appId, app.appKey);
        Dialog dialog = awaitDialog();
        assertEquals(View.GONE, view(dialog, "next_button_updata").getVisibility());
        // The update button opens the link in a VIEW intent; afterwards the dialog stays and no
        // callback arrives, so init stops here.
        view(dialog, "button_updata").performClick();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/game.apk", open.getDataString());
        idle();
        assertTrue(dialog.isShowing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void noticeIsShownAndItsButtonGoesOn() {
        // A notice value of 0 with HTML content shows the notice dialog before init reports
        // anything.
        app.notice = 0;
        app.noticeContent = "<p>停服维护公告</p>";
        startInit(app.appId, app.appKey);
        Dialog dialog = awaitDialog();
        assertEquals("公告", text(dialog, "l_dialog_web_title"));
        assertTrue(events.isEmpty());
        // Window margins are fractions of the screen, not pixels.
        assertTrue(dialog.getWindow().getAttributes().horizontalMargin < 1);
        assertTrue(dialog.getWindow().getAttributes().verticalMargin < 1);
        // Its confirm button lets init finish.
        view(dialog, "l_dialog_web_ensure").performClick();
        await(() -> events.contains("initSuccess:success"));
    }

    @Test
    public void aNoticeWithNoTextLetsInitSucceed() {
        // Notice 0 with no content set must not block, so init() completes as in the plain success
        // test.
        app.notice = 0;
        init();
    }

    @Test
    public void anUpdateWithoutItsAddressTellsTheGameInitFailed() {
        app.update = "1";
        app.updateContent = "新版本1.1";
        // An empty link and a null link both end in initFail:fail; events is cleared between the
        // runs so the second wait cannot be met by the first result.
        app.updatePath = "";
        startInit(app.appId, app.appKey);
        await(() -> events.contains("initFail:fail"));
        events.clear();
        app.updatePath = null;
        startInit(app.appId, app.appKey);
        await(() -> events.contains("initFail:fail"));
    }

    @Test
    public void serverDownShowsRetryAndRetrySucceedsOnceUp() throws Exception {
        StandInServer old = server;
        // The old port is kept so the restarted server answers at the same address the SDK already
        // uses.
        int port = URI.create(old.url()).getPort();
        old.stop();
        try {
            startInit(app.appId, app.appKey);
            // With no server, init shows a retry dialog with the network error text.
            Dialog retry = awaitDialog();
            assertEquals("初始化失败：网络异常，请检查您的网络状态", text(retry, "l_dialog_tip_message"));
            assertEquals("重试", text(retry, "l_dialog_tip_ensure"));
        } finally {
            // Restarting in finally gives later tests a server even if an assertion above fails;
            // old apps are added only where missing, and old accounts are copied over.
            server = StandInServer.start(port);
            old.apps.forEach(server.apps::putIfAbsent);
            server.accounts.putAll(old.accounts);
        }
        // Pressing retry on the newest dialog runs init again against the restarted server.
        view(ShadowDialog.getLatestDialog(), "l_dialog_tip_ensure").performClick();
        await(() -> events.contains("initSuccess:success"));
    }

    @Test
    public void unknownAppGetsTheServersMessageAndRetry() {
        // An app id the server does not know puts the server's own message into the retry dialog.
        startInit("no-such-app", "k");
        Dialog retry = awaitDialog();
        assertEquals("初始化失败：应用不存在", text(retry, "l_dialog_tip_message"));
        assertEquals("重试", text(retry, "l_dialog_tip_ensure"));
    }

    @Test
    public void emulatorGetsOnlyTheTip() {
        // With the emulator flag set on the server, a tip with a plain OK button appears; pressing
        // it and draining the looper reports neither success nor failure.
        app.emulator = true;
        startInit(app.appId, app.appKey);
        Dialog tip = awaitDialog();
        assertEquals("检测到模拟器，禁止进入游戏", text(tip, "l_dialog_tip_message"));
        assertEquals("确定", text(tip, "l_dialog_tip_ensure"));
        view(tip, "l_dialog_tip_ensure").performClick();
        idle();
        assertTrue(events.isEmpty());
    }
}
