package com.prilerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.remote.bean.DamePOrderDao;
import com.EldaLio.sdk.FuseSDK;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.MResources;
import com.EldaLio.wight.UpdataDialog;
import com.google.gson.Gson;
import com.prilerel.listener.InitListener;
import com.prilerel.ui.activity.KLLoginActivity;
import com.prilerel.ui.activity.RealNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.FusionRoutes;
import server.StandInServer;
import testsupport.SdkTest;

public class FusionTest extends SdkTest {

    @Before
    public void fusionApp() {
        // Replaces the per-test app from SdkTest, so init sends the fusion app's id and key.
        app = server.apps.get(FusionRoutes.APP_ID);
    }

    @After
    public void reset() {
        AppConfig.isFusion = false;
        FusionRoutes.selfLogin = 0;
        FusionRoutes.paySelf = "0";
        FusionRoutes.update = "0";
    }

    @Test
    public void initGoesThroughFusionInitAndTheChannelInit() {
        init();
        assertTrue(AppConfig.isFusion);
        // The "kk" log line shows that the channel init ran after the fusion init.
        assertTrue(ShadowLog.getLogsForTag("kk").stream().anyMatch(l -> l.msg.equals("init success")));
    }

    @Test
    public void channelLoginGoesThroughFusionLoginToTheSdkLogin() {
        StandInServer.Account account = login();
        // The account made by channel login has a cy_ name, and its code becomes the SDK user's
        // uid.
        assertTrue(account.userName.startsWith("cy_"));
        assertEquals(account.userCode, UserManager.getInstance().getUser().getUid());
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void aForcedUpdateAfterLoginShowsItsDialogAndTellsTheGameItUpdates() {
        // The game activity reaches FuseSDK through onCreate before login, as a game would do it.
        FuseSDK.getInstance().onCreate(game);
        app.updateContent = "新版本";
        app.updatePath = "http://127.0.0.1/game.apk";
        // Makes the server's login-time answer ask for a forced update, with the content and path
        // set above.
        FusionRoutes.update = "1";
        login();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(MResources.getId(game, "l_dialog_updata_content")))
                .getText().toString().contains("新版本"));
        // A forced update dialog cannot be cancelled by the player.
        assertFalse(shadowOf(dialog).isCancelable());
        await(() -> "正在更新游戏，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        dialog.dismiss();
    }

    @Test
    public void selfLoginPageLogsInARegisteredAccount() {
        FusionRoutes.selfLogin = 1;
        // Keeps user names distinct on the shared server. For example, nanoTime 123456789012 %
        // 100000000 = 56789012 gives "kl56789012".
        StandInServer.Account account = server.newAccount("kl" + System.nanoTime() % 100000000, "pass123456");
        init();
        LSDK.getInstance().login(game, loginListener());
        // In self-login mode, login opens KLLoginActivity; startNext fails unless that is the next
        // activity started.
        KLLoginActivity page = startNext(game, KLLoginActivity.class);
        type(page, "kl_login_account", account.userName);
        // A wrong password must give the "密码错误" toast and leave the page open for a retry.
        type(page, "kl_login_password", "wrong-pass");
        click(page, "kl_login_btn");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(page, "kl_login_password", "pass123456");
        click(page, "kl_login_btn");
        await(() -> events.contains("loginSuccess"));
        // On success the page finishes itself and the SDK user becomes the registered account.
        assertTrue(page.isFinishing());
        assertEquals(account.userCode, UserManager.getInstance().getUser().getUid());
    }

    @Test
    public void payWithoutRealNameOpensRealNameWhichReachesTheServer() {
        StandInServer.Account account = login();
        // The fresh account has no real name, so payment opens RealNameActivity instead of paying.
        FuseSDK.getInstance().payment(game, order());
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        RealNameActivity page = startNext(game, RealNameActivity.class);
        type(page, "kl_realname_name", "张三");
        // Thirteen digits are rejected. The toast is asserted without await, so this check happens
        // on the click itself.
        type(page, "kl_realname_idcard", "1101011990010");
        click(page, "kl_realname_btn");
        assertEquals("请输入正确的姓名和18位身份证号", ShadowToast.getTextOfLatestToast());

        // Eighteen characters ending in X pass; the server's account then holds both name and id
        // card.
        type(page, "kl_realname_idcard", "11010119900101123X");
        click(page, "kl_realname_btn");
        await(page::isFinishing);
        assertEquals("11010119900101123X", account.idCard);
        assertEquals("张三", account.realName);
    }

    @Test
    public void payselfOtherThanZeroOpensThePayPage() {
        StandInServer.Account account = login();
        // A real name on the account lets payment skip the real-name page.
        account.realName = "张三";
        account.idCard = "11010119900101123X";
        // Any value but "0" makes payment open a VIEW intent whose URI carries the order id.
        FusionRoutes.paySelf = "1";
        FuseSDK.getInstance().payment(game, order());
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String orderId = intent.getData().getQueryParameter("orderid");
        // The orderid in the URI must match an order the server stored for this user; get() throws
        // if none matches.
        Map<String, String> order = server.orders.stream().filter(o -> o.get("orderId").equals(orderId)).findFirst().get();
        assertEquals(account.userCode, order.get("userCode"));
    }

    @Test
    public void exitAsksThroughTheChannel() {
        init();
        FuseSDK.getInstance().exit(game, new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                events.add("exit");
            }

            @Override
            public void fail(String msg) {
                events.add("exitFail");
            }
        });
        // The confirm dialog is already showing when exit returns. Pressing the negative button
        // closes it without calling ExitSuccess.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !dialog.isShowing());
        assertFalse(events.contains("exit"));
    }

    @Test
    public void logoutTellsTheGame() {
        init();
        FuseSDK.setUserListener(o -> events.add("logout:" + o));
        FuseSDK.getInstance().logout(game);
        await(() -> events.contains("logout:logout"));
    }

    @Test
    public void logoutInSelfLoginModeTellsTheGameOnce() {
        FusionRoutes.selfLogin = 1;
        init();
        FuseSDK.setUserListener(o -> events.add("logout:" + o));
        FuseSDK.getInstance().logout(game);
        await(() -> events.contains("logout:logout"));
        // Counts every "logout:" event, so a second notice from the self-login page would fail the
        // test.
        assertEquals(1, events.stream().filter(e -> e.startsWith("logout:")).count());
    }

    @Test
    public void aFusionLoginTheServerRefusesOrCannotAnswerTellsTheGame() throws Exception {
        init();
        // Port 0 takes a free port. That new server answers this login with the expired-session
        // message; once stopped, nothing listens, and the network-failure message follows.
        StandInServer restarted = StandInServer.start(0);
        putMetaData(game.getApplication(), "okHost", restarted.url());
        LSDK.getInstance().login(game, loginListener());
        await(() -> events.contains("loginFail:会话已失效，请重新初始化"));
        restarted.stop();
        LSDK.getInstance().login(game, loginListener());
        await(() -> events.contains("loginFail:网络连接失败，请检查您的网络连接"));
    }

    @Test
    public void aCertificateAnswerWithoutDataStillReachesTheListener() throws Exception {
        StandInServer bare = StandInServer.start(0);
        // Result false with only a message and no data; the listener must still get both.
        bare.route("Api/Member/getcertificate", r -> "{\"Result\":false,\"Msg\":\"请先登录\"}");
        putMetaData(game.getApplication(), "okHost", bare.url());
        KLSDK.getInstance().getCertificateData(game, c -> events.add("certificate:" + c.isResult() + c.getMsg()));
        await(() -> events.contains("certificate:false请先登录"));
        bare.stop();
    }

    @Test
    public void roleDataReachesBothServers() {
        StandInServer.Account account = login();
        ExtraDataInfo role = new ExtraDataInfo();
        role.setScene_Id("enterServer");
        role.setRoleId("r9");
        role.setRoleName("勇士");
        role.setLevel("3");
        role.setServerId("s1");
        role.setServerName("一区");
        FuseSDK.setExtData(game, role);
        // The role must reach both routes for this user: one keyed roleid and one keyed roleId.
        await(() -> server.roles.stream().anyMatch(m -> account.userCode.equals(m.get("userCode")) && "r9".equals(m.get("roleid")))
                && server.roles.stream().anyMatch(m -> account.userCode.equals(m.get("userCode")) && "r9".equals(m.get("roleId"))));
    }

    @Test
    public void fusionInitThatCannotReachTheServerSaysSo() throws Exception {
        // Nothing listens on port 1 of localhost, so the connection fails. The toast and the
        // listener must then both carry the network-failure text.
        putMetaData(game.getApplication(), "okHost", "http://127.0.0.1:1/");
        KLSDK.getInstance().initInterface(game, 3001, "klkey", new InitListener() {
            @Override
            public void Success(String msg) {
            }

            @Override
            public void fail(String msg) {
                events.add("initFail:" + msg);
            }
        });
        await(() -> "网络连接失败，请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.contains("initFail:网络连接失败，请检查您的网络连接"));
    }

    /**
     * Under fusion, LSDK login goes through the channel; the account is then looked up on the
     * server by the SDK user's uid.
     */
    private StandInServer.Account login() {
        init();
        LSDK.getInstance().login(game, loginListener());
        await(() -> events.contains("loginSuccess"));
        StandInServer.Account account = server.accounts.get(UserManager.getInstance().getUser().getUid());
        assertNotNull(account);
        return account;
    }

    private static DamePOrderDao order() {
        // A fixed order built from JSON, as a game would pass it.
        return new Gson().fromJson("{\"orderId\":\"o1\",\"amount\":\"6\",\"subject\":\"60元宝\",\"roleId\":\"r1\","
                + "\"roleName\":\"勇士\",\"level\":\"3\",\"serverId\":\"s1\"}", DamePOrderDao.class);
    }

    /**
     * Views are found by id name, so the test needs no R class of the SDK.
     */
    private static void type(Activity page, String id, String text) {
        ((EditText) page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()))).setText(text);
    }

    private static void click(Activity page, String id) {
        page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName())).performClick();
    }
}
