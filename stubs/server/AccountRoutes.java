// Stand-in for the SDK server's account-centre routes (the maker's sign-in server), all made after
// login: bind a phone with an issued SMS code, change the account name and password, change the
// password with the bound phone and a code. A call sent with an older session's token (the account
// has since logged in elsewhere) is answered with code 3 by StandInServer.Req.params.
package server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class AccountRoutes {

    static void register(StandInServer s) {
        s.route("sdk/bindPhone", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            Map<String, String> p = r.params();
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
            Map<String, String> p = r.params();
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
            Map<String, String> p = r.params();
            String phone = p.get("phone");
            if (r.user.phone == null || !r.user.phone.equals(phone)) return r.fail(1, "该手机号不是本账号绑定的手机");
            if (!s.checkCode(phone, p.get("code"))) return r.fail(1, "验证码错误");
            if (isBadLength(p.get("password"))) return r.fail(1, "密码需6~20位长度");
            r.user.password = p.get("password");
            s.codes.remove(phone);
            return r.ok(new HashMap<String, Object>());
        });
    }

    private static boolean isBadLength(String text) {
        return text == null || text.length() < 6 || text.length() > 20;
    }
}
