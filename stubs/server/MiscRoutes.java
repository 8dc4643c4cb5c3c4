// Stand-in for the SDK server's role data, online-time, share and WeChat public-account routes (the
// maker's game server). It records what the SDK reports, answers the share settings and the
// public-account picture's address, and serves small solid PNG pictures that it draws itself.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class MiscRoutes {

    static final String SHARE_MSG = "我在玩一款好玩的游戏，快来一起玩吧！";

    static void register(StandInServer s) {
        // The game's role (after login): kept with the account's user code.
        s.route("sdk/roleInfo", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            Map<String, String> p = r.params();
            p.put("userCode", r.user.userCode);
            s.roles.add(p);
            return r.ok(new HashMap<String, Object>());
        });
        // One online-time report; forceOffline 1 when the account is marked to be forced offline.
        s.route("sdk/roleOnLine", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            Map<String, String> p = r.params();
            p.put("userCode", r.user.userCode);
            s.onLineReports.add(p);
            Map<String, Object> d = new HashMap<>();
            d.put("forceOffline", r.user.forceOffline ? 1 : 0);
            return r.ok(d);
        });
        s.route("sdk/getShare", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            r.params();
            Map<String, Object> d = new HashMap<>();
            d.put("shareId", "share-" + r.form.get("appId"));
            d.put("shareMsg", SHARE_MSG);
            d.put("sharePic", s.url() + "img/share.png");
            return r.ok(d);
        });
        s.route("sdk/shareLog", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            Map<String, String> p = r.params();
            s.shareLogs.add(p);
            return r.ok(new HashMap<String, Object>());
        });
        s.route("sdk/getPublicAccountCode", r -> {
            if (r.user == null) return r.fail(1, "用户不存在");
            r.params();
            Map<String, Object> d = new HashMap<>();
            d.put("publicPic", s.url() + "img/public.png");
            return r.ok(d);
        });
        final byte[] sharePng = png(96, new Color(0x33, 0x99, 0xFF));
        final byte[] publicPng = png(64, new Color(0x07, 0xC1, 0x60));
        s.route("img/share.png", r -> sharePng);
        s.route("img/public.png", r -> publicPng);
    }

    /** A square PNG of one colour. */
    static byte[] png(int size, Color color) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
