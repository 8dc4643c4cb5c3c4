// Stand-in for the SDK's game and sign-in servers (the SDK server and the fusion server): one plain
// HTTP server on 127.0.0.1 with in-memory apps, accounts, SMS codes, orders and roles. Every answer
// is computed from the request; the routes of each area are in the XxxRoutes files beside it.
package server;

import com.EldaLio.config.AppConfig;
import com.EldaLio.utils.rsa.LDes3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    public static class App {
        public String appId, appKey, channel = "", update = "0", updateContent = "", updatePath = "";
        public int notice = 1;
        public String noticeContent = "", phone = "400-000-0000", qq = "10000";
        public int onLineTime = 5;
        public boolean emulator;
        public String klAppId, klAppKey;
    }

    public static class Account {
        public String userName, password, userCode, phone, secretToken, loginToken, realName, idCard;
        public boolean forceOffline;
    }

    public static final String ELSEWHERE = "您的账号已在其他设备登录，请重新登录";

    private static class Elsewhere extends Exception {
    }

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public final Map<String, App> apps = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> shareLogs = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> onLineReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> unionCards = new CopyOnWriteArrayList<>();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer http;

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        InitRoutes.register(s);
        LoginRoutes.register(s);
        AccountRoutes.register(s);
        PayRoutes.register(s);
        MiscRoutes.register(s);
        FusionRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, handler);
    }

    public App addApp(String appId, String appKey, String channel) {
        App app = new App();
        app.appId = appId;
        app.appKey = appKey;
        app.channel = channel;
        apps.put(appId, app);
        return app;
    }

    public Account findByName(String userName) {
        for (Account a : accounts.values()) {
            if (a.userName != null && a.userName.equals(userName)) return a;
        }
        return null;
    }

    public Account findByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone != null && a.phone.equals(phone)) return a;
        }
        return null;
    }

    public Account newAccount(String userName, String password) {
        Account a = new Account();
        a.userName = userName;
        a.password = password;
        a.userCode = String.valueOf(100000 + accounts.size());
        a.secretToken = token();
        a.loginToken = token();
        accounts.put(a.userCode, a);
        return a;
    }

    /** A random 32-hex id. */
    public String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public void issueCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
    }

    public boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    /** One request, with the SDK protocol's helpers. */
    public class Req {
        public String path, body;
        public Map<String, String> form = new HashMap<>();
        public App app;
        public Account user;
        private String key;

        /**
         * The decrypted "data" field: with the app's key before login, and with the session's own
         * key for a call that names a user. An older session's key is one the account replaced by
         * logging in elsewhere: that call is answered with code 3.
         */
        public Map<String, String> params() throws Exception {
            String appKey = app == null ? "" : app.appKey;
            key = (user == null ? AppConfig.SECRETTOKEN : user.secretToken) + appKey;
            try {
                return gson.fromJson(LDes3.decode(form.get("data"), key),
                        new TypeToken<Map<String, String>>() {}.getType());
            } catch (Exception e) {
                if (user == null) throw e;
                key = AppConfig.SECRETTOKEN + appKey;
                throw new Elsewhere();
            }
        }

        private String key() {
            if (key == null) {
                String appKey = app == null ? "" : app.appKey;
                key = (user == null ? AppConfig.SECRETTOKEN : user.secretToken) + appKey;
            }
            return key;
        }

        public String ok(Object data) throws Exception {
            return answer(0, "success", data);
        }

        public String fail(int code, String msg) throws Exception {
            Map<String, String> m = new HashMap<>();
            m.put("Msg", msg);
            return answer(code, msg, m);
        }

        private String answer(int code, String msg, Object data) throws Exception {
            Map<String, Object> m = new HashMap<>();
            m.put("Code", code);
            m.put("Msg", msg);
            m.put("Data", LDes3.encode(gson.toJson(data), key()));
            return gson.toJson(m);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath().substring(1);
        r.body = read(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), r.form);
        parseForm(r.body, r.form);
        r.app = r.form.get("appId") == null ? null : apps.get(r.form.get("appId"));
        r.user = r.form.get("uid") == null ? null : accounts.get(r.form.get("uid"));
        Handler h = routes.get(r.path);
        byte[] out;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            Object result;
            try {
                result = h == null ? null : h.handle(r);
            } catch (Elsewhere e) {
                result = r.fail(3, ELSEWHERE);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else if (result != null) {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = "{}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "{}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty() || text.startsWith("{")) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toString(StandardCharsets.UTF_8);
    }
}
