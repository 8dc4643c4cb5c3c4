/*
 * Drives BaseAccountActivity against the local server, whose account objects change when the
 * server accepts a request, so assertions read them directly. login stores the name, password and
 * uid with UserManager, as the login page does. open starts the activity with showingType 1 for
 * the user-info page or 3 for customer service. Helpers find views by resource name, click and
 * then wait, or wait for an exact toast; code requests an SMS code and types in the one the server
 * issued.
 */
package com.EldaLio.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.MResources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import testsupport.SdkTest;

public class AccountCentreTest extends SdkTest {

    /**
     * The logged-in server account. Tests compare its phone, password and name after each change.
     */
    private StandInServer.Account account;
    private BaseAccountActivity page;

    /** Logs in; the login page keeps the user's name and password with the uid. */
    private void login() {
        account = initAndLogin();
        UserManager.getInstance().saveUser(account.userName, account.password, account.userCode);
    }

    private void open(int showingType) {
        Intent intent = new Intent(game, BaseAccountActivity.class).putExtra("showingType", showingType);
        // setup takes the activity through create, start and resume before any view is read.
        page = Robolectric.buildActivity(BaseAccountActivity.class, intent).setup().get();
        await(() -> true);
    }

    private TextView view(String id) {
        return (TextView) page.findViewById(MResources.getId(page, id));
    }

    private void type(String id, String text) {
        view(id).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
        await(() -> true);
    }

    private void toast(String text) {
        // Waits until the latest toast is exactly this text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for an SMS code for the phone and types in the one the server sent. */
    private void code(String phone) {
        type("phoneET", phone);
        click("verifyBtn");
        toast("验证码已发送");
        // The code is read only after the sent toast shows, so by then the server has recorded it
        // under the phone.
        type("verifyET", server.codes.get(phone));
    }

    @Test
    public void theAccountCentreShowsTheAccountAndItsThreePagesChangeItOnTheServer() {
        login();
        open(1);
        assertTrue(view("l_frg_user_info_account").getText().toString().contains(account.userName));

        click("l_frg_user_info_bind_phone");
        // Binding with an empty phone is refused before any code is requested.
        click("bindPhoneBtn");
        toast("手机号码不能为空");
        code("13912345678");
        click("bindPhoneBtn");
        toast("绑定成功");
        assertEquals("13912345678", account.phone);

        click("l_frg_user_info_change_pwd");
        assertEquals("13912345678", view("phoneET").getText().toString());
        code("13912345678");
        type("passwordET", "newpass1");
        // A mismatched confirmation must be refused with a toast. The password changes only after
        // the second field matches.
        type("againpasswordET", "newpass2");
        click("changesUserPasswordBtn");
        toast("两次密码不一致");
        type("againpasswordET", "newpass1");
        click("changesUserPasswordBtn");
        toast("密码修改成功");
        assertEquals("newpass1", account.password);

        click("l_frg_user_info_change_account");
        type("l_frg_change_account_input", "renamed01");
        type("l_frg_change_account_pwd_once_input", "pass654321");
        type("l_frg_change_account_pwd_twice_input", "pass654320");
        // The rename form submits through l_real_name_ensure.
        click("l_real_name_ensure");
        toast("两次密码不一致，请重新输入");
        type("l_frg_change_account_pwd_twice_input", "pass654321");
        click("l_real_name_ensure");
        await(() -> "renamed01".equals(account.userName));
        assertEquals("pass654321", account.password);
        // After the rename, the account view is awaited again before its text is checked for the
        // new name.
        await(() -> view("l_frg_user_info_account") != null);
        assertTrue(view("l_frg_user_info_account").getText().toString().contains("renamed01"));
    }

    @Test
    public void aRefusalOfTheServerIsShown() {
        login();
        open(1);
        click("l_frg_user_info_bind_phone");
        code("13800000001");
        // A wrong code replaces the issued one, and the server's refusal is shown as a toast.
        type("verifyET", "000000");
        click("bindPhoneBtn");
        toast("验证码错误");
    }

    @Test
    public void customerServiceShowsThePhoneAndQqOfTheInitAnswer() {
        // The init answer's phone and QQ are set before init, so the service page shows these
        // values after its labels.
        app.phone = "400-765-" + app.appId;
        app.qq = "87654321";
        init();
        open(3);
        assertEquals("客服电话：400-765-" + app.appId, view("l_frg_custom_service_phone").getText().toString());
        assertEquals("客服QQ：87654321", view("l_frg_custom_service_qq").getText().toString());
    }

    @Test
    public void aLoginElsewhereAnswersCode3AndLogsTheUserOut() {
        login();
        LSDK.setUserListener(o -> events.add("logout:" + o));
        open(1);
        // Replacing secretToken on the server makes the client's token stale. The rename request
        // is then answered with code 3, the user is logged out, the page closes and the name stays
        // unchanged.
        account.secretToken = server.token(); // it logs in on another phone, which renews its tokens
        click("l_frg_user_info_change_account");
        type("l_frg_change_account_input", "renamed02");
        type("l_frg_change_account_pwd_once_input", "pass654321");
        type("l_frg_change_account_pwd_twice_input", "pass654321");
        click("l_real_name_ensure");
        toast("您的账号已在其他设备登录，请重新登录");
        await(() -> events.contains("logout:logout"));
        assertFalse(LSDK.getInstance().getLoginState());
        assertTrue(page.isFinishing());
        assertFalse("renamed02".equals(account.userName));
    }
}
