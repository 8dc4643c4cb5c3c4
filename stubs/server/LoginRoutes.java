// Stands in for the SDK server's sign-in routes: register, account login, SMS code, code login and
// password reset by phone. Answers are computed from the request and the accounts on the server.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LoginRoutes {

    static void register(final StandInServer s) {
        // phone -> the code of its last code login, which an auto login (codeType "1") sends again
        final Map<String, String> loginCodes = new ConcurrentHashMap<>();

        s.route("sdk/register", r -> {
            Map<String, String> p = r.params();
            String userName = p.get("userName"), password = p.get("password");
            if (isBadLength(userName) || isBadLength(password)) return r.fail(1, "账号密码需6~20位长度");
            if (s.findByName(userName) != null) return r.fail(1, "账号已存在");
            return r.ok(loginDao(s, s.newAccount(userName, password)));
        });

        s.route("sdk/login", r -> {
            Map<String, String> p = r.params();
            StandInServer.Account a = s.findByName(p.get("userName"));
            if (a == null) return r.fail(1, "账号不存在");
            if (!a.password.equals(p.get("password"))) return r.fail(1, "密码错误");
            return r.ok(loginDao(s, a));
        });

        s.route("sdk/verifyCode", r -> {
            String phone = r.params().get("phone");
            if (!isPhone(phone)) return r.fail(1, "手机号码格式有误");
            s.issueCode(phone);
            Map<String, String> m = new HashMap<>();
            m.put("phone", phone);
            return r.ok(m);
        });

        s.route("sdk/codeLogin", r -> {
            Map<String, String> p = r.params();
            String phone = p.get("phone"), code = p.get("code");
            boolean auto = "1".equals(p.get("codeType")) && code != null && code.equals(loginCodes.get(phone));
            if (!auto && !s.checkCode(phone, code)) return r.fail(1, "验证码错误");
            s.codes.remove(phone);
            loginCodes.put(phone, code);
            StandInServer.Account a = s.findByPhone(phone);
            if (a == null) {
                // first login of this phone: an account named after it
                a = s.newAccount(phone, s.token().substring(0, 10));
                a.phone = phone;
            }
            return r.ok(loginDao(s, a));
        });

        s.route("sdk/forgetPassword", r -> {
            Map<String, String> p = r.params();
            String phone = p.get("phone"), password = p.get("password");
            if (!s.checkCode(phone, p.get("code"))) return r.fail(1, "验证码错误");
            StandInServer.Account a = s.findByPhone(phone);
            if (a == null) return r.fail(1, "该手机号未绑定账号");
            if (isBadLength(password)) return r.fail(1, "密码需6~20位长度");
            s.codes.remove(phone);
            a.password = password;
            Map<String, String> m = new HashMap<>();
            m.put("userName", a.userName);
            return r.ok(m);
        });
    }

    /** A login starts a fresh session; the answer has LoginDao's fields. */
    static Map<String, String> loginDao(StandInServer s, StandInServer.Account a) {
        a.secretToken = s.token();
        a.loginToken = s.token();
        Map<String, String> m = new HashMap<>();
        m.put("userName", a.userName);
        m.put("password", a.password);
        m.put("userCode", a.userCode);
        m.put("secretToken", a.secretToken);
        m.put("loginToken", a.loginToken);
        return m;
    }

    private static boolean isBadLength(String value) {
        return value == null || value.length() < 6 || value.length() > 20;
    }

    private static boolean isPhone(String value) {
        return value != null && value.matches("1\\d{10}");
    }
}
