// Stand-in for the fusion channel's server (the /Api paths of com.prilerel: session, channel and
// account login, update check, orders, real name, role report) and for the SDK server's fuse login,
// which takes the fusion server's game token. The fusion app: SDK appId "2001", appKey "fusekey",
// fusion appId "3001", appKey "klkey". Fusion answers are plain {"Result":..,"Msg":..,"Data":{..}}.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusionRoutes {
    public static final String APP_ID = "2001", APP_KEY = "fusekey", KL_APP_ID = "3001", KL_APP_KEY = "klkey";
    // What the fusion server says to the fusion app (set again at each start; tests change them):
    // selflogin 1 = its own login page; payself "0" = pay through the channel SDK, else the pay page;
    // update "0" none, "2" optional, "1" forced (content and address: the app's updateContent, updatePath).
    public static int selfLogin;
    public static String paySelf, update;

    private static final Gson GSON = new Gson();

    /** A session from FusionInit; the account once a login has bound it. */
    private static class Session {
        String token;
        StandInServer.Account user;
    }

    static void register(StandInServer s) {
        selfLogin = 0;
        paySelf = "0";
        update = "0";
        StandInServer.App app = s.addApp(APP_ID, APP_KEY, "fusion");
        app.klAppId = KL_APP_ID;
        app.klAppKey = KL_APP_KEY;
        final Map<String, Session> sessions = new ConcurrentHashMap<>();
        // userCode -> the game token of its last fusion login, taken once by sdk/fuseLogin
        final Map<String, String> gameTokens = new ConcurrentHashMap<>();

        s.route("Api/Common/FusionInit", r -> {
            if (!KL_APP_ID.equals(r.form.get("appid"))) return answer(false, "应用不存在", null);
            Session session = new Session();
            session.token = s.token();
            String sessid = s.token();
            sessions.put(sessid, session);
            Map<String, Object> d = new HashMap<>();
            d.put("sessid", sessid);
            d.put("token", session.token);
            d.put("qq", app.qq);
            d.put("phone", app.phone);
            d.put("serviceqq", app.qq);
            d.put("selflogin", selfLogin);
            d.put("h5LoginLink", "");
            return answer(true, "初始化成功", d);
        });

        // The channel's guest login: its token is md5(uid + time + the fusion appKey).
        s.route("Api/Common/FusionLogin", r -> {
            Session session = session(sessions, r);
            if (session == null) return answer(false, "会话已失效，请重新初始化", null);
            Map<String, String> c = GSON.fromJson(new String(Base64.getDecoder().decode(r.form.get("data")), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            String uid = c.get("uid"), time = c.get("time");
            if (uid == null || time == null || !md5(uid + time + KL_APP_KEY).equals(c.get("gametoken")))
                return answer(false, "渠道登录校验失败", null);
            StandInServer.Account a = s.findByName("cy_" + uid);
            if (a == null) a = s.newAccount("cy_" + uid, s.token().substring(0, 10));
            return login(s, gameTokens, session, a, r.form.get("sessid"));
        });

        s.route("Api/Member/Login", r -> {
            Session session = session(sessions, r);
            if (session == null) return answer(false, "会话已失效，请重新初始化", null);
            StandInServer.Account a = s.findByName(r.form.get("uname"));
            if (a == null) return answer(false, "账号不存在", null);
            if (!a.password.equals(r.form.get("psd"))) return answer(false, "密码错误", null);
            return login(s, gameTokens, session, a, r.form.get("sessid"));
        });

        s.route("Api/Common/SdkUpdate", r -> {
            if (session(sessions, r) == null) return answer(false, "会话已失效，请重新初始化", null);
            Map<String, Object> d = new HashMap<>();
            d.put("newversion", !"0".equals(update));
            d.put("updatetype", update);
            d.put("versionurl", app.updatePath);
            d.put("updatecontent", app.updateContent);
            return answer(true, "", d);
        });

        s.route("Api/Member/FusionPay", r -> {
            StandInServer.Account a = user(sessions, r);
            // A refused order says whether the account is a minor and real-named (isautonym "0" asks for it).
            Map<String, String> state = new HashMap<>();
            state.put("isnonage", "0");
            state.put("isautonym", a != null && a.idCard == null ? "0" : "1");
            if (a == null) return answer(false, "请先登录", state);
            if (a.idCard == null) return answer(false, "请先实名后再支付！", state);
            String amount = r.form.get("amount");
            if (amount == null || !amount.matches("\\d{1,7}(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0)
                return answer(false, "金额不正确", state);
            Map<String, String> o = new LinkedHashMap<>();
            o.put("orderId", "F" + System.currentTimeMillis() + s.orders.size());
            o.put("userCode", a.userCode);
            o.put("appId", KL_APP_ID);
            o.put("amount", amount);
            o.put("subject", r.form.get("subject"));
            o.put("billNo", r.form.get("billno"));
            o.put("status", "unpaid");
            s.orders.add(o);
            Map<String, String> d = new HashMap<>();
            d.put("payself", paySelf);
            d.put("uid", a.userCode);
            d.put("orderid", o.get("orderId"));
            d.put("purl", s.url() + "Api/Member/PayPage?orderid=" + o.get("orderId"));
            return answer(true, "下单成功", d);
        });

        // The pay page of an order: no money moves, the order stays unpaid.
        s.route("Api/Member/PayPage", r -> {
            for (Map<String, String> o : s.orders) {
                if (o.get("orderId").equals(r.form.get("orderid"))) return answer(true, "订单未支付：计费服务未接入", o);
            }
            return answer(false, "订单不存在", null);
        });

        s.route("Api/Member/getcertificate", r -> {
            StandInServer.Account a = user(sessions, r);
            Map<String, Object> d = new HashMap<>();
            if (a == null) return answer(false, "请先登录", d);
            d.put("isautonym", a.idCard == null ? 0 : 1);
            return answer(true, a.idCard == null ? "未实名" : "已实名", d);
        });

        s.route("Api/Member/RealName", r -> {
            StandInServer.Account a = user(sessions, r);
            if (a == null) return answer(false, "请先登录", new HashMap<>());
            String name = r.form.get("realname"), idCard = r.form.get("idcard");
            if (name == null || name.trim().isEmpty()) return answer(false, "姓名不能为空", new HashMap<>());
            if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) return answer(false, "身份证号格式不正确", new HashMap<>());
            a.realName = name.trim();
            a.idCard = idCard;
            Map<String, Object> d = new HashMap<>();
            d.put("isautonym", 1);
            return answer(true, "实名认证成功", d);
        });

        s.route("Api/Member/setRoleinfo", r -> {
            StandInServer.Account a = user(sessions, r);
            if (a == null) return answer(false, "请先登录", null);
            Map<String, String> role = new HashMap<>(r.form);
            role.remove("sessid");
            role.remove("token");
            role.put("userCode", a.userCode);
            s.roles.add(role);
            return answer(true, "角色上报成功", new HashMap<>());
        });

        // SDK protocol: the fusion login's game token, once, for the account's SDK session.
        s.route("sdk/fuseLogin", r -> {
            Map<String, String> p = r.params();
            String uid = p.get("uid"), token = p.get("token");
            if (uid == null || token == null || !gameTokens.remove(uid, token)) return r.fail(1, "登录校验失败，请重新登录");
            return r.ok(LoginRoutes.loginDao(s, s.accounts.get(uid)));
        });
    }

    private static Session session(Map<String, Session> sessions, StandInServer.Req r) {
        Session session = r.form.get("sessid") == null ? null : sessions.get(r.form.get("sessid"));
        return session != null && session.token.equals(r.form.get("token")) ? session : null;
    }

    private static StandInServer.Account user(Map<String, Session> sessions, StandInServer.Req r) {
        Session session = session(sessions, r);
        return session == null ? null : session.user;
    }

    /** Binds the session to the account and answers LoginMessage with a new game token. */
    private static String login(StandInServer s, Map<String, String> gameTokens, Session session,
                                StandInServer.Account a, String sessid) {
        session.user = a;
        String gametoken = s.token();
        gameTokens.put(a.userCode, gametoken);
        Map<String, String> d = new HashMap<>();
        d.put("uid", a.userCode);
        d.put("uname", a.userName);
        d.put("psd", a.password);
        d.put("gametoken", gametoken);
        d.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("sessid", sessid);
        return answer(true, "登录成功", d);
    }

    private static String answer(boolean result, String msg, Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("Result", result);
        m.put("Msg", msg);
        m.put("Data", data);
        return GSON.toJson(m);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
