/*
 * Stand-in backend, QR scan area (part of SdkServer): the token check, and the codes that another screen shows for the
 * player to scan with the game: a login waiting to be taken over by the player logged in here, or a pay order. Codes
 * are made by a test's own call; each answer is computed from the code's state and the session of X-TOKEN.
 */
package com.galmera.gameplus.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class QrRoutes {
    static final String QR = "/v1/gqrcode/", LOGO = "/brand/logo.png";
    private static final Map<SdkServer, Map<String, Code>> CODES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A code shown elsewhere: state new, then scanned (login), confirmed or cancelled. */
    public static class Code {
        public final String key = UUID.randomUUID().toString().replace("-", ""), type, prompt, areaid, ext, text;
        public final SdkServer.Order order;
        public volatile String state = "new";
        public volatile SdkServer.User user;
        Code(SdkServer s, String type, String prompt, SdkServer.Order order, String areaid, String ext) {
            this.type = type; this.prompt = prompt; this.order = order; this.areaid = areaid; this.ext = ext;
            text = s.base() + "/gqrcode/show?type=" + type + "&codeKey=" + key;
            codes(s).put(key, this);
        }
    }

    /** A login code for the game named prompt (shown on the player's confirm screen). */
    public static Code login(SdkServer s, String prompt) { return new Code(s, "login", prompt, null, "", ""); }

    /** A pay code for an order of the player's, in area areaid, with the game's ext. */
    public static Code pay(SdkServer s, SdkServer.Order o, String areaid, String ext) { return new Code(s, "pay", "", o, areaid, ext); }

    public static Map<String, Code> codes(SdkServer s) { return CODES.computeIfAbsent(s, k -> new ConcurrentHashMap<>()); }

    /** The brand logo (a solid orange square, 48 px) is served, and named in the app configuration. */
    static void add(SdkServer s) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) img.setRGB(i % 48, i / 48, 0xFF8800);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.files.put(LOGO, png.toByteArray());
        SdkServer.Route init = s.secure.get("/v1/account/initialize");
        s.secure.put("/v1/account/initialize", r -> {
            @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) init.answer(r);
            c.put("brand_logo", s.base() + LOGO);
            return c;
        });
        s.plain.put(QR + "scanQRCode", r -> {
            Code c = code(s, r, "login", "new");
            c.user = r.session.user;
            c.state = "scanned";
            return SdkServer.map("prompt", c.prompt);
        });
        s.plain.put(QR + "confirmLogin", r -> {
            Code c = code(s, r, "login", "scanned");
            if (c.user != r.session.user) throw new SdkServer.Fail("23", "二维码已失效");
            c.state = "confirmed";
            return SdkServer.map();
        });
        s.plain.put(QR + "confirmPay", r -> {
            Code c = code(s, r, "pay", "new");
            String ext = URLDecoder.decode(r.get("qrcodeextend"), StandardCharsets.UTF_8), sign = r.headers.getFirst("X-SIGNATURE");
            if (!SdkServer.sign("codeKey=" + c.key + "&qrcodeExtend=" + ext, r.session.randkey).equalsIgnoreCase(sign)) throw new SdkServer.Fail("19", "签名错误");
            if (!c.order.userid.equals(r.session.user.userid)) throw new SdkServer.Fail("22", "订单不存在");
            c.user = r.session.user;
            c.state = "confirmed";
            return SdkServer.map("gameOrder", c.order.orderid, "areaId", c.areaid, "productId", c.order.productid, "ext", c.ext);
        });
        s.plain.put(QR + "cancelQRCode", r -> {
            Code c = codes(s).get(r.get("codekey"));
            if (c == null || c.state.equals("confirmed")) throw new SdkServer.Fail("23", "二维码已失效");
            c.state = "cancelled";
            return SdkServer.map();
        });
    }

    /** The code named by codekey, of this type and in this state, for a logged-in session. */
    private static Code code(SdkServer s, SdkServer.Req r, String type, String state) {
        if (r.session == null || r.session.user == null) throw new SdkServer.Fail("20", "请先登录");
        Code c = codes(s).get(r.get("codekey"));
        if (c == null || !c.type.equals(type) || !c.state.equals(state)) throw new SdkServer.Fail("23", "二维码已失效");
        return c;
    }
}
