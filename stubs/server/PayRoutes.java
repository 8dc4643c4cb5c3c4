// Stand-in for the SDK server's order and billing service and its bank-card check (sdk/order, sdk/pay,
// sdk/addUnionCard), all made after login with the session's key (an older session is answered
// "logged in elsewhere" by StandInServer.Req.params). No money moves: pay answers that the order stays unpaid.
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class PayRoutes {
    private static final AtomicInteger SEQ = new AtomicInteger();

    static void register(StandInServer s) {
        s.route("sdk/order", r -> {
            if (r.user == null) return r.fail(1, "请先登录");
            Map<String, String> p = r.params();
            String amount = p.get("amount"), subject = p.get("subject");
            if (amount == null || !amount.matches("\\d{1,7}(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0)
                return r.fail(1, "金额不正确");
            if (subject == null || subject.trim().isEmpty()) return r.fail(1, "商品名称不能为空");
            Map<String, String> o = new LinkedHashMap<>();
            o.put("orderId", "L" + System.currentTimeMillis() + String.format("%04d", SEQ.incrementAndGet() % 10000));
            o.put("userCode", r.user.userCode);
            o.put("appId", r.form.get("appId"));
            for (String k : new String[]{"amount", "subject", "billNo", "roleId", "roleName", "level",
                    "serverId", "serverName", "extraInfo"}) {
                o.put(k, p.get(k));
            }
            o.put("status", "unpaid");
            s.orders.add(o);
            System.out.println("[stand-in] order " + o);
            return r.ok(o);
        });
        s.route("sdk/pay", r -> {
            if (r.user == null) return r.fail(1, "请先登录");
            Map<String, String> p = r.params();
            Map<String, String> o = find(s, p.get("orderId"), r.user.userCode);
            if (o == null) return r.fail(1, "订单不存在");
            Map<String, String> a = new LinkedHashMap<>();
            a.put("orderId", o.get("orderId"));
            a.put("status", o.get("status"));
            a.put("Msg", "订单" + o.get("orderId") + "未支付：计费服务未接入");
            return r.ok(a);
        });
        s.route("sdk/addUnionCard", r -> {
            if (r.user == null) return r.fail(1, "请先登录");
            Map<String, String> p = r.params();
            String card = trim(p.get("card")), name = trim(p.get("name")), idCard = trim(p.get("idCard")),
                    expDate = trim(p.get("expDate")), mobile = trim(p.get("mobile"));
            String refusal = !card.matches("\\d{12,19}") ? "银行卡号格式不正确"
                    : name.isEmpty() ? "持卡人姓名不能为空"
                    : !idCard.matches("\\d{15}|\\d{17}[0-9Xx]") ? "身份证号格式不正确"
                    : !expDate.matches("(0[1-9]|1[0-2])/?\\d{2}") ? "有效期格式不正确"
                    : !mobile.matches("1\\d{10}") ? "手机号码格式不正确" : null;
            // Every card sent is recorded with its result; only its last four digits are kept.
            String tail = card.substring(Math.max(0, card.length() - 4));
            Map<String, String> c = new LinkedHashMap<>();
            c.put("userCode", r.user.userCode);
            c.put("cardTail", tail);
            c.put("name", name);
            c.put("type", p.get("type"));
            c.put("result", refusal == null ? "ok" : refusal);
            s.unionCards.add(c);
            if (refusal != null) return r.fail(1, refusal);
            Map<String, String> a = new LinkedHashMap<>();
            a.put("Msg", "银行卡验证成功：" + name + " 尾号" + tail);
            return r.ok(a);
        });
    }

    private static Map<String, String> find(StandInServer s, String orderId, String userCode) {
        for (Map<String, String> o : s.orders) {
            if (o.get("orderId").equals(orderId) && userCode.equals(o.get("userCode"))) return o;
        }
        return null;
    }

    private static String trim(String v) {
        return v == null ? "" : v.trim();
    }
}
