// Stand-in for the SDK server's init and crash-log endpoints (the maker's game server): answers
// from the in-memory app (update, notice, channel, service phone/qq, online-report period).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class InitRoutes {
    static void register(StandInServer s) {
        s.route("sdk/init", r -> {
            if (r.app == null) return r.fail(1, "应用不存在");
            Map<String, String> p = r.params();
            if (!r.app.appId.equals(p.get("appId"))) return r.fail(1, "参数错误");
            if (r.app.emulator) return r.fail(7, "检测到模拟器，禁止进入游戏");
            StandInServer.App a = r.app;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("update", map("update", a.update, "content", a.updateContent, "path", a.updatePath));
            data.put("notice", map("notice", a.notice, "content", a.noticeContent));
            data.put("login", "true");
            data.put("channel", a.channel);
            if ("fusion".equals(a.channel)) data.put("fuseInit", map("appId", a.klAppId, "appkey", a.klAppKey));
            data.put("phone", a.phone);
            data.put("qq", a.qq);
            data.put("onLineTime", a.onLineTime);
            data.put("agreement", "<h3>服务协议</h3><p>使用本游戏服务即表示同意本协议。</p>");
            data.put("privacy", "<h3>隐私声明</h3><p>我们只收集提供服务所需的信息。</p>");
            return r.ok(data);
        });
        s.route("sdk/uploadCrashLog", r -> {
            if (r.app == null) return r.fail(1, "应用不存在");
            String log = r.params().get("log");
            System.out.println("[stand-in] crash log from app " + r.app.appId + ":\n" + log);
            return r.ok(map("result", "ok"));
        });
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
