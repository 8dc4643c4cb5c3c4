/*
 * Drives the SDK's login screen under Robolectric against a local server object and checks what
 * the game's listeners hear. openLogin initialises the SDK once and clears events. It then
 * registers a real-name listener and a login listener that append strings such as
 * loginSuccess:code:name:token, and builds the LoginActivity the SDK started, keeping its
 * controller in screen. Helpers find views by resource name through MResources, and click idles
 * the main looper after each click so queued UI work runs before the next step. Tests wait with
 * await on events or on the server's issued codes, instead of asserting straight after a click.
 */
package com.EldaLio.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.MResources;
import com.EldaLio.utils.SharedPreUtil;
import com.EldaLio.wight.AutoDialog;
import com.EldaLio.wight.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import server.StandInServer;
import testsupport.SdkTest;

/** Login, fast registration and forget password, through the login screen. */
public class LoginTest extends SdkTest {

    /**
     * Deletes the saved-user file in the game's files directory before each test, so a user saved
     * by an earlier test does not carry over.
     */
    @Before
    public void noSavedUser() {
        new File(game.getFilesDir(), "Lgame/User").delete();
    }

    @Test
    public void accountLoginTellsTheGameThenRealName() {
        // Two events are expected in this order: the login success, then the real-name check for
        // the same user code.
        StandInServer.Account a = account();
        LoginActivity page = loginByAccount(a.userName, a.password);
        await(() -> events.size() == 2);
        assertEquals(List.of("loginSuccess:" + a.userCode + ":" + a.userName + ":" + a.loginToken,
                "realName:" + a.userCode), events);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fastRegistrationRegistersAndLogsInTheGeneratedAccount() {
        LoginActivity page = openLogin();
        click(page, "l_frg_login_fast_register");
        // The generated name is read from the screen. After login it is looked up on the server to
        // compare its code, token and password.
        String name = text(page, "userNameET");
        assertTrue(name.startsWith("cy"));
        TextView tip = (TextView) view(page, "tipTV");
        // Finds the clickable span that covers the first character of the agreement phrase in the
        // tip text and clicks it. This must open a WebDialog, which is dismissed before the login
        // button is pressed.
        int at = tip.getText().toString().indexOf("服务协议");
        ((Spanned) tip.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(tip);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click(page, "oneKeyLoginBtn");
        await(() -> events.size() == 2);
        StandInServer.Account a = server.findByName(name);
        assertEquals("loginSuccess:" + a.userCode + ":" + name + ":" + a.loginToken, events.get(0));
        assertEquals(text(page, "passwordET"), a.password);
    }

    @Test
    public void fastRegistrationLogsInWhenTheScreenshotCannotBeSaved() throws Exception {
        // The SDK's picture folder is taken by a file, so the screenshot cannot be written.
        Field folder = SharedPreUtil.class.getDeclaredField("path");
        // The private static path field is replaced through reflection. saved keeps the old value,
        // so the finally block restores it even when an assertion fails and later tests see the
        // usual folder.
        folder.setAccessible(true);
        Object saved = folder.get(null);
        File taken = new File(Environment.getExternalStorageDirectory(), "taken");
        // createNewFile must succeed, so the path names a plain file and no folder can be made
        // under it.
        assertTrue(taken.createNewFile());
        folder.set(null, taken + "/");
        try {
            LoginActivity page = openLogin();
            click(page, "l_frg_login_fast_register");
            click(page, "oneKeyLoginBtn");
            await(() -> events.size() == 2);
            assertTrue(events.get(0).startsWith("loginSuccess:"));
        } finally {
            folder.set(null, saved);
        }
    }

    @Test
    public void forgetPasswordSetsANewPassword() {
        StandInServer.Account a = account();
        // Giving the account a phone lets the forget-password form find it. The server records
        // each issued code in codes by phone number, and the test waits for that entry before
        // typing it.
        a.phone = phone();
        LoginActivity page = openLogin();
        click(page, "l_frg_login_switch_login_type");
        click(page, "l_frg_login_account_type_forget_psw");
        // The forget-password link opens a new BaseAccountActivity, and the form is filled there
        // instead of on the login page.
        BaseAccountActivity find = startNext(page, BaseAccountActivity.class);
        type(find, "phoneET", a.phone);
        click(find, "verifyBtn");
        await(() -> server.codes.containsKey(a.phone));
        type(find, "verifyET", server.codes.get(a.phone));
        type(find, "passwordET", "newpass1");
        type(find, "againPasswordET", "newpass1");
        click(find, "forgetPasswordBtn");
        // Success is read from the server account itself, whose password the server updates when
        // it accepts the request.
        await(() -> "newpass1".equals(a.password));
    }

    @Test
    public void wrongPasswordKeepsTheScreenWithTheServersMessage() {
        StandInServer.Account a = account();
        LoginActivity page = loginByAccount(a.userName, "wrong-password");
        // The server's refusal message is awaited as a toast, because it arrives after the click
        // returns.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // The enter-game button stays visible and no listener event fires, so the screen is left
        // ready for another try.
        assertEquals(View.VISIBLE, page.findViewById(MResources.getId(page, "l_frg_login_enter_game")).getVisibility());
        assertTrue(events.isEmpty());
    }

    @Test
    public void emptyFieldShowsItsToastAndSendsNothing() {
        LoginActivity page = openLogin();
        // Fetching a code with an empty phone field, and entering with an empty password, each
        // show their own toast.
        click(page, "l_frg_login_phone_type_fetch_verify_code");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        click(page, "l_frg_login_switch_login_type");
        type(page, "l_frg_login_account_type_account_name", "someone1");
        click(page, "l_frg_login_enter_game");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // every request shows the loading dialog
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void codeLoginWithTheIssuedCodeFilledFromTheSms() {
        String phone = phone();
        LoginActivity page = openLogin();
        type(page, "l_frg_login_phone_type_phone_num", phone);
        click(page, "l_frg_login_phone_type_fetch_verify_code");
        // Waits until the fetch button's text changes, which shows that the code request is under
        // way, before the SMS is staged.
        await(() -> text(page, "l_frg_login_phone_type_fetch_verify_code").endsWith("正在发送"));
        // The SMS body carries the issued code inside other text. Registering the provider under
        // the sms authority and notifying an inbox change lets the page read it. The code field is
        // expected to be filled once the looper idles.
        Sms.body = "【游戏】您的验证码是" + server.codes.get(phone) + "，5分钟内有效";
        Robolectric.setupContentProvider(Sms.class, "sms");
        page.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.codes.get(phone), text(page, "l_frg_login_phone_type_verify_code"));
        click(page, "l_frg_login_enter_game");
        await(() -> events.size() == 2);
        StandInServer.Account a = server.findByPhone(phone);
        assertEquals("loginSuccess:" + a.userCode + ":" + phone + ":" + a.loginToken, events.get(0));
    }

    @Test
    public void nextLoginOffersTheSavedUserAndItsDropDown() {
        StandInServer.Account a = account();
        loginByAccount(a.userName, a.password);
        await(() -> events.size() == 2);
        LoginActivity page = openLogin();
        // Advances the main looper by 400 ms before looking for the auto-login dialog, which the
        // test expects to be showing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AutoDialog && dialog.isShowing());
        assertEquals(a.userName, text(dialog.findViewById(MResources.getId(page, "l_dialog_auto_account"))));
        // Switching away from auto-login and clearing the name field lets the user icon open the
        // saved-accounts drop-down. Its first item is the saved name, and picking it fills both
        // the name and the password.
        click(dialog.findViewById(MResources.getId(page, "l_dialog_auto_switch_btn")));
        type(page, "l_frg_login_account_type_account_name", "");
        click(page, "l_frg_login_account_type_userImg");
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals(a.userName, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals(a.userName, text(page, "l_frg_login_account_type_account_name"));
        assertEquals(a.password, text(page, "l_frg_login_account_type_psw"));
        // the saved user and its password stay in the app's own storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Lgame/User").exists());
    }

    @Test
    public void theAutoLoginDialogComesBackAfterAPauseAndItsPhoneIsListedOnce() {
        // Two phone logins with different numbers are saved before the screen is opened again.
        loginByPhone(phone());
        loginByPhone(phone());
        LoginActivity page = openLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Moving the controller through pause, stop, restart, start and resume checks that the
        // auto-login dialog is still showing after the screen goes to the background.
        screen.pause().stop().restart().start().resume();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(MResources.getId(page, "l_dialog_auto_login_btn")));
        await(() -> events.size() == 2);
        page = openLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        click(ShadowDialog.getLatestDialog().findViewById(MResources.getId(page, "l_dialog_auto_switch_btn")));
        click(page, "l_frg_login_phone_type_userImg");
        // After the auto login, the drop-down lists exactly two entries, one per phone, so logging
        // in again with a saved phone adds no duplicate.
        assertEquals(2, ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getCount());
    }

    @Test
    public void savedAccountsAreMovedRestoredAndDeletedWithoutLoss() {
        // the switch list as the old logic left it in the shared folder
        SharedPreUtil.useNewLogic = false;
        // The old logic is used only to write the list. With the new logic switched back on,
        // readSwitchUsers must still return the old entry.
        SharedPreUtil.saveSwitchUserListToDisk(List.of(new LoginUser("older1", "secret01")));
        SharedPreUtil.useNewLogic = true;
        assertEquals(List.of("older1"), names(SharedPreUtil.readSwitchUsers()));
        SharedPreUtil.saveLoginAccount(game, "account1", "secret01");
        SharedPreUtil.saveLoginPhone(game, "13900000001", "123456");
        // After the restore, the switch list holds the old entry, then the account, then the
        // phone, in that order.
        SharedPreUtil.reStoreOldAccountToNewAccount();
        assertEquals(List.of("older1", "account1", "13900000001"), names(SharedPreUtil.readSwitchUsers()));
        // Deleting each one by name must empty both the account list and the phone list stored
        // under their keys.
        SharedPreUtil.deleteAccountOrPhone("account1");
        SharedPreUtil.deleteAccountOrPhone("13900000001");
        assertEquals(List.of(), names(SharedPreUtil.readObject(game, "key_saveUsers")));
        assertEquals(List.of(), names(SharedPreUtil.readObject(game, "key_saveUsers_of_phone")));
    }

    @Test
    public void backOnTheLoginScreenTellsTheGameUserCancelled() {
        LoginActivity page = openLogin();
        // The back key is sent straight to the activity's onKeyDown, so no window or dispatch is
        // involved.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> !events.isEmpty());
        // Only the login listener's fail callback fires, with the cancellation message.
        assertEquals(List.of("fail:用户取消"), events);
    }

    /** The phone's SMS inbox, newest message first. */
    public static class Sms extends ContentProvider {
        /**
         * Set by a test before the provider is registered. Each query returns one row whose body
         * column holds this value, whatever the URI, selection or order. The value is static, so
         * it stays set between tests.
         */
        static String body;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The login screen last opened, which the system pauses and resumes. */
    private ActivityController<LoginActivity> screen;

    /**
     * Initialises only if events does not yet show that init succeeded, then clears events so each
     * test counts only its own events. The SDK must start LoginActivity as the next activity. The
     * controller is built from that intent and set up through resume, and the looper is idled so
     * the page's posted work has run before it is returned.
     */
    private LoginActivity openLogin() {
        if (!events.contains("initSuccess:success")) {
            init();
        }
        events.clear();
        LSDK.getInstance().isReal(game, (uid, status) -> events.add("realName:" + uid));
        LSDK.getInstance().login(game, new LoginListener() {
            @Override
            public void loginSuccess(Object o) {
                LoginMessageInfo info = (LoginMessageInfo) o;
                events.add("loginSuccess:" + info.getUserCode() + ":" + info.getUserName() + ":" + info.getLoginToken());
            }

            @Override
            public void fail(String msg) {
                events.add("fail:" + msg);
            }
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(game).peekNextStartedActivity().getComponent().getClassName());
        // peek leaves the intent queued, so getNextStartedActivity can take it here for the
        // controller.
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * Switches to the account form first; loginByPhone types into the phone form without
     * switching. Returns without waiting, so callers await the outcome themselves.
     */
    private LoginActivity loginByAccount(String name, String password) {
        LoginActivity page = openLogin();
        click(page, "l_frg_login_switch_login_type");
        type(page, "l_frg_login_account_type_account_name", name);
        type(page, "l_frg_login_account_type_psw", password);
        click(page, "l_frg_login_enter_game");
        return page;
    }

    /**
     * Unlike loginByAccount, this waits for both events, so the phone user has been saved when it
     * returns.
     */
    private void loginByPhone(String phone) {
        LoginActivity page = openLogin();
        type(page, "l_frg_login_phone_type_phone_num", phone);
        click(page, "l_frg_login_phone_type_fetch_verify_code");
        await(() -> server.codes.containsKey(phone));
        type(page, "l_frg_login_phone_type_verify_code", server.codes.get(phone));
        click(page, "l_frg_login_enter_game");
        await(() -> events.size() == 2);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Object users) {
        return ((List<LoginUser>) users).stream().map(LoginUser::getName).collect(Collectors.toList());
    }

    /**
     * A name taken from the nanosecond clock modulo 10^9, such as p123456789, gives a fresh
     * account on each call with the password secret01.
     */
    private static StandInServer.Account account() {
        return server.newAccount("p" + System.nanoTime() % 1000000000, "secret01");
    }

    /**
     * Eleven digits: 139 followed by 10000000 to 99999999. For example, a clock remainder of
     * 2345678 gives 12345678, and so 13912345678.
     */
    private static String phone() {
        return "139" + (10000000 + System.nanoTime() % 90000000);
    }

    /**
     * Looks up a view by resource name through MResources. If the layout lacks it, the test fails
     * with that name as the message.
     */
    private static View view(Activity page, String id) {
        View v = page.findViewById(MResources.getId(page, id));
        assertNotNull(id, v);
        return v;
    }

    private static void click(Activity page, String id) {
        click(view(page, id));
    }

    /**
     * Idles the main looper after the click so posted work runs before the test continues.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text without idling the looper, because typing posts nothing that the next step
     * needs.
     */
    private static void type(Activity page, String id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    private static String text(Activity page, String id) {
        return text(view(page, id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
