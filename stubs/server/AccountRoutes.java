package server;

import com.EldaLio.config.AppConfig;
import com.EldaLio.utils.rsa.LDes3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the SDK server's account-centre routes (the maker's sign-in server), all made after
// login: bind a phone with an issued SMS code, change the account name and password, change the
// password with the bound phone and a code. Each reads the session's own key: a call sent with an
// older session's token (the account has since logged in elsewhere, which gave it new tokens, see
// StandInServer.token) is answered with code 3, "logged in elsewhere".
class AccountRoutes {

    static final String ELSEWHERE = "您的账号已在其他设备登录，请重新登录";

    static void register(StandInServer s) {
        s.route("sdk/bindPhone", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            Map<String, String> p = session(r);
            if (p == null) return elsewhere(r);
            String phone = p.get("phone");
            if (!s.checkCode(phone, p.get("code"))) return r.fail(1, "验证码错误");
            StandInServer.Account owner = s.findByPhone(phone);
            if (owner != null && owner != r.user) return r.fail(1, "该手机号已绑定其他账号");
            r.user.phone = phone;
            s.codes.remove(phone);
            return r.ok(Collections.singletonMap("phone", phone));
        });
        s.route("sdk/bindAccount", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            Map<String, String> p = session(r);
            if (p == null) return elsewhere(r);
            String userName = p.get("userName");
            String password = p.get("password");
            if (isBadLength(userName) || isBadLength(password)) return r.fail(1, "账号密码需6~20位长度");
            StandInServer.Account other = s.findByName(userName);
            if (other != null && other != r.user) return r.fail(1, "该账号已存在");
            r.user.userName = userName;
            r.user.password = password;
            return r.ok(Collections.singletonMap("userName", userName));
        });
        s.route("sdk/phoneChangesPwd", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            Map<String, String> p = session(r);
            if (p == null) return elsewhere(r);
            String phone = p.get("phone");
            if (r.user.phone == null || !r.user.phone.equals(phone)) return r.fail(1, "该手机号不是本账号绑定的手机");
            if (!s.checkCode(phone, p.get("code"))) return r.fail(1, "验证码错误");
            if (isBadLength(p.get("password"))) return r.fail(1, "密码需6~20位长度");
            r.user.password = p.get("password");
            s.codes.remove(phone);
            return r.ok(new HashMap<String, Object>());
        });
    }

    /** The "data" of an after-login call decrypted with the session's key, or null for any other key. */
    static Map<String, String> session(StandInServer.Req r) {
        try {
            String json = LDes3.decode(r.form.get("data"), r.user.secretToken + appKey(r));
            Map<String, String> m = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            return m == null ? new HashMap<String, String>() : m;
        } catch (Exception e) {
            return null;
        }
    }

    /** Code 3; its Data ({"Msg":..}) uses the before-login key, which the old session can still read. */
    static String elsewhere(StandInServer.Req r) throws Exception {
        Gson gson = new Gson();
        Map<String, Object> m = new HashMap<>();
        m.put("Code", 3);
        m.put("Msg", ELSEWHERE);
        m.put("Data", LDes3.encode(gson.toJson(Collections.singletonMap("Msg", ELSEWHERE)), AppConfig.SECRETTOKEN + appKey(r)));
        return gson.toJson(m);
    }

    private static String appKey(StandInServer.Req r) {
        return r.app == null ? "" : r.app.appKey;
    }

    private static boolean isBadLength(String text) {
        return text == null || text.length() < 6 || text.length() > 20;
    }
}
