/*
 * Robolectric tests of the payment flow against a local test server. After a normal login, a
 * payment opens the SDK's pay page for an order the server records. The bank-card form is checked
 * both on the device and by the server. With the fusion app, the order is forwarded as a second
 * server order and no page opens. Each test reads back the server's recorded orders and cards to
 * see what was sent, and the helpers find views by resource name and drive them with setText and
 * performClick.
 */
package com.EldaLio.module.damep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.FusionRoutes;
import server.StandInServer;
import testsupport.SdkTest;

public class PaymentTest extends SdkTest {
    /**
     * Server-side record of the logged-in account; order() and cards() filter by its userCode, so
     * it must be set before either is called.
     */
    private StandInServer.Account account;

    /**
     * Runs after each test so a fusion flag left by one test cannot carry into the next.
     */
    @After
    public void reset() {
        AppConfig.isFusion = false;
    }

    @Test
    public void paymentOpensThePayPageWithTheRecordedOrderAndPayShowsUnpaid() {
        // payPage logs in, requests the payment and builds the activity the SDK started; order()
        // then finds the order that request created.
        BaseAccountActivity page = payPage();
        Map<String, String> order = order();
        assertEquals("6", order.get("amount"));
        // The game's bill number g1 and role r1 from info() are stored on the order unchanged,
        // while the page shows the server's own orderId.
        assertEquals("g1", order.get("billNo"));
        assertEquals("r1", order.get("roleId"));
        assertEquals("商品：60元宝", text(page, "l_frg_damep_subject"));
        assertEquals("金额：6元", text(page, "l_frg_damep_amount"));
        assertEquals("订单号：" + order.get("orderId"), text(page, "l_frg_damep_order_id"));

        // Paying ends unpaid: the same text goes to the result view and to a toast, and the view
        // is polled because the answer arrives asynchronously.
        click(page, "l_frg_damep_pay");
        String unpaid = "订单" + order.get("orderId") + "未支付：计费服务未接入";
        await(() -> unpaid.equals(text(page, "l_frg_damep_result")));
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankCardPageSendsTheCardAndShowsTheAnswer() {
        BaseAccountActivity page = unionCardPage();
        // A four-digit number is refused with a format message that arrives asynchronously, hence
        // the await; the form stays open with the typed number kept.
        fillCard(page, "1234");
        click(page, "AddBtn");
        await(() -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1234", text(page, "unioncardET"));

        // A 19-digit number then succeeds, and the toast shows the holder name and the last four
        // digits.
        fillCard(page, "6222020200112233445");
        click(page, "AddBtn");
        await(() -> "银行卡验证成功：张三 尾号3445".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper lets the form close, so its card field is no longer found in the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.findViewById(id(page, "unioncardET")));
        List<Map<String, String>> cards = cards();
        // Two records: the refused card reached the server and was stored too, and the accepted
        // one comes second with type 1.
        assertEquals(2, cards.size());
        assertEquals("3445", cards.get(1).get("cardTail"));
        assertEquals("1", cards.get(1).get("type"));
    }

    @Test
    public void anEmptyFieldToastsAndSendsNothing() {
        BaseAccountActivity page = unionCardPage();
        fillCard(page, "6222020200112233445");
        // A phone field holding one space counts as empty, and the toast is asserted at once with
        // no await, so the refusal happens before any request.
        setText(page, "phoneET", " ");
        click(page, "AddBtn");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        // Sent after the refused one: only this card reaches the server.
        setText(page, "phoneET", "13800138000");
        click(page, "AddBtn");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("银行卡验证成功"));
        assertEquals(1, cards().size());
    }

    @Test
    public void withTheFusionChannelTheOrderGoesToFuseSdkPayment() {
        // The server's fusion app replaces the default app before init, so this session runs on
        // the fusion channel.
        app = server.apps.get(FusionRoutes.APP_ID);
        init();
        LSDK.getInstance().login(game, loginListener());
        await(() -> events.contains("loginSuccess"));
        account = server.accounts.get(UserManager.getInstance().getUser().getUid());
        // The server-side account gets a real name and ID card before the payment request is made.
        account.realName = "张三";
        account.idCard = "11010119900101123X";
        LSDK.getInstance().payment(game, info());
        // The channel pays the fusion server's order made for ours (billNo = our order id).
        await(() -> ShadowLog.getLogsForTag("17").stream().anyMatch(l -> l.msg.equals("充值界面关闭unpaid")));
        Map<String, String> order = order();
        // The forwarded order is the one whose billNo equals our orderId; get() fails the test if
        // there is none.
        Map<String, String> fused = server.orders.stream()
                .filter(o -> order.get("orderId").equals(o.get("billNo"))).findFirst().get();
        // It is filed under FusionRoutes.KL_APP_ID, with the amount and subject copied from
        // info().
        assertEquals(FusionRoutes.KL_APP_ID, fused.get("appId"));
        assertEquals("6", fused.get("amount"));
        assertEquals("60元宝", fused.get("subject"));
        // No activity was started on the game, so on this path the SDK's own pay page is never
        // opened.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Sets account as a side effect, waits until the SDK has started an activity, then builds that
     * activity as a BaseAccountActivity.
     */
    private BaseAccountActivity payPage() {
        account = initAndLogin();
        LSDK.getInstance().payment(game, info());
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return startNext(game, BaseAccountActivity.class);
    }

    /**
     * Opens the bank-card form from the pay page; idling lets the click's UI change finish before
     * any field is looked up.
     */
    private BaseAccountActivity unionCardPage() {
        BaseAccountActivity page = payPage();
        click(page, "l_frg_damep_union_card");
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * One fixed order: amount 6, subject 60元宝, bill g1, role r1 at level 3 on server s1.
     */
    private static PaymentInfo info() {
        PaymentInfo info = new PaymentInfo();
        info.setAmount("6");
        info.setSubject("60元宝");
        info.setBillNo("g1");
        info.setRoleId("r1");
        info.setRoleName("勇士");
        info.setLevel("3");
        info.setServerId("s1");
        info.setServerName("一区");
        return info;
    }

    /**
     * The first order for this account's userCode whose orderId starts with L; get() throws if
     * there is none.
     */
    private Map<String, String> order() {
        return server.orders.stream().filter(o -> o.get("orderId").startsWith("L")
                && account.userCode.equals(o.get("userCode"))).findFirst().get();
    }

    /**
     * Every bank card the server stored for this account, in the order they were stored.
     */
    private List<Map<String, String>> cards() {
        return server.unionCards.stream()
                .filter(c -> account.userCode.equals(c.get("userCode"))).collect(Collectors.toList());
    }

    /**
     * Fills the holder, ID, expiry and phone fields with valid values, so only the card number
     * differs between calls.
     */
    private static void fillCard(Activity page, String card) {
        setText(page, "unioncardET", card);
        setText(page, "userNameET", "张三");
        setText(page, "idcardET", "11010119900101123X");
        setText(page, "timeET", "12/28");
        setText(page, "phoneET", "13800138000");
    }

    /**
     * Resolves a view id by resource name in the page's package; getIdentifier returns 0 for an
     * unknown name.
     */
    private static int id(Activity page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }

    /**
     * Assumes the named view exists and is a TextView; otherwise the cast or the call throws.
     */
    private static String text(Activity page, String name) {
        return ((TextView) page.findViewById(id(page, name))).getText().toString();
    }

    private static void setText(Activity page, String name, String value) {
        ((TextView) page.findViewById(id(page, name))).setText(value);
    }

    private static void click(Activity page, String name) {
        page.findViewById(id(page, name)).performClick();
    }
}
