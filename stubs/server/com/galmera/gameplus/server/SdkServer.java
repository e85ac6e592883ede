/*
 * Stand-in for the game SDK's HTTP backend, which can't be had: Config.DOMAIN, DOMAIN_AGREEMENT, ADVERT_DOMAIN,
 * AGREEMENT_URL and ACCOUNT_DELETE_AGREE_URL, all served on one port. com.sun.net.httpserver on 127.0.0.1, an ephemeral port, state in memory;
 * each answer is computed from the request and that state, in the client's protocol (GHomeHttp): the envelope
 * {code, message, data}; plain POST (form body, raw values), GET with query, POST with X-SIGNATURE, and the secure
 * POST after the handshake (RSA public key, RSA-sealed randkey, 3DES bodies and answers, signed parameters).
 */
package com.galmera.gameplus.server;

import com.galmera.gameplus.config.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    private static final String DIR = "stubs/server/com/galmera/gameplus/server/", ADV = "/integration/appReport/";
    private static final SecureRandom RND = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An account: found by its bare phone number in {@link #users}. */
    public static class User {
        public final String userid, phone;
        public volatile String password, autokey = UUID.randomUUID().toString();
        User(String userid, String phone, String password) { this.userid = userid; this.phone = phone; this.password = password; }
    }

    /** One handshake (kept under its token): the client's 3DES key, its device and the user logged in on it. */
    public static class Session {
        public final String randkey, deviceid;
        public volatile User user;
        Session(String randkey, String deviceid) { this.randkey = randkey; this.deviceid = deviceid; }
    }

    /** A game order; it stays unpaid unless a test sets {@code paid}. */
    public static class Order {
        public final String orderid, userid, productid, itemname, money;
        public volatile boolean paid;
        Order(String orderid, String userid, String productid, String itemname, String money) {
            this.orderid = orderid; this.userid = userid; this.productid = productid; this.itemname = itemname; this.money = money;
        }
    }

    /** A failed answer: the envelope gets this code and message (codes are numeric text, as the client parses them). */
    public static class Fail extends RuntimeException {
        final String code;
        public Fail(String code, String message) { super(message); this.code = code; }
    }

    /** A request as a route sees it: lower-cased parameters (decrypted for secure routes) and the session of X-TOKEN. */
    public static class Req {
        public final String path, body, token;
        public final Map<String, String> params;
        public final Headers headers;
        public final Session session;
        Req(String path, String body, String token, Map<String, String> params, Headers headers, Session session) {
            this.path = path; this.body = body; this.token = token; this.params = params; this.headers = headers; this.session = session;
        }
        public String get(String key) { String v = params.get(key); return v == null ? "" : v; }
    }

    interface Route { Object answer(Req r) throws Exception; }

    /** A route's answer sent as a web page, in place of the envelope. */
    public static class Html { final String text; Html(String text) { this.text = text; } }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Last SMS code "sent" to each bare phone number. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, User> tickets = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<>());
    /** Parameters of the last request to each path. */
    public final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    /** device id -> the id this server gave that device (device_id_server). */
    public final Map<String, String> deviceIds = new ConcurrentHashMap<>();
    /** The app configuration /v1/account/initialize answers with. */
    public final Map<String, Object> appConfig = new LinkedHashMap<>();
    public final List<Map<String, Object>> errorCodes = new ArrayList<>();
    /** Version of the current privacy agreement; a client that agreed to an older one is asked again. */
    public volatile int agreementVersion = 1;
    /** Files served as they are, by path (pictures). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    final Map<String, Route> plain = new HashMap<>(), secure = new HashMap<>();
    private final KeyPair rsa;
    private final JsonElement areaList, productList;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public SdkServer() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        rsa = g.generateKeyPair();
        areaList = JsonParser.parseString(read("areas.json"));
        productList = JsonParser.parseString(read("products.json"));
        Object[] cfg = {"display_thirdaccout", "1", "log_level", "debug", "greport_log_level", "debug", "guest_enable", "1",
                "weixin_appId", "wx0000000000000001", "weixin_key", "wxkey", "qq_appId", "100000001", "qq_scope", "all",
                "weibo_appKey", "2000000001", "weibo_redirectUrl", "http://127.0.0.1/weibo", "daoyu_clientid", "dy0001",
                "game_name", "测试游戏", "brand_name", "", "show_guest_confirm", "1", "need_float_window_permission", "0",
                "agreementVersion", "1", "voicetip_one", "收不到短信？试试", "voicetip_two", "语音验证码", "voicetip_button", "1",
                "login_limit_enable", "0", "thirdlogin_change_bind_days", "30", "accountDeletionPeriod", 15,
                "login_button", new String[]{"official"}, "login_icon", new String[]{"weixin", "qq", "weibo"}};
        for (int i = 0; i < cfg.length; i += 2) appConfig.put((String) cfg[i], cfg[i + 1]);
        Object[] err = {"1", "请求失败，请稍后重试", 2, "18", "会话已过期，请重试", 2, "19", "签名错误", 2,
                "20", "请先登录", 1, "21", "票据无效", 2, "22", "订单不存在", 2, "404", "接口不存在", 3};
        for (int i = 0; i < err.length; i += 3) errorCodes.add(map("code", err[i], "message", err[i + 1], "type", err[i + 2], "btnText", "确定"));
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /** Points the SDK's addresses (backend, agreements) at this server and drops the client's session from any earlier server. */
    public SdkServer pointSdkAt() {
        Config.DOMAIN = Config.DOMAIN_AGREEMENT = Config.ADVERT_DOMAIN = base();
        Config.AGREEMENT_URL = base() + "/protocol/agreement.html";
        Config.ACCOUNT_DELETE_AGREE_URL = base() + "/protocol/deletion.html";
        Config.TOKEN = "";
        return this;
    }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public Map<String, String> last(String path) { return last.get(path); }

    public static String bare(String phone) { return phone == null ? "" : phone.substring(phone.lastIndexOf('-') + 1); }

    public User addUser(String phone, String password) {
        User u = new User(String.valueOf(100001 + users.size()), bare(phone), password);
        users.put(u.phone, u);
        return u;
    }

    /** "Sends" a fresh code: prints it and keeps it for the check. */
    public String sendSms(String phone) {
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(bare(phone), code);
        System.out.println("SdkServer SMS to " + bare(phone) + ": " + code);
        return code;
    }

    /** Logs the user in on the session of this token; gives the login answer's core fields. */
    public Map<String, Object> login(String token, User u) {
        Session s = sessions.get(token);
        if (s == null) throw new Fail("18", "会话已过期，请重试");
        s.user = u;
        return map("userid", u.userid, "phone", u.phone, "autokey", u.autokey, "ticket", ticket(u),
                "can_change_phone", DeletionAndPhoneRoutes.mayChangePhone(this, u) ? 1 : 0);
    }

    public String ticket(User u) {
        String t = "TK" + UUID.randomUUID().toString().replace("-", "");
        tickets.put(t, u);
        return t;
    }

    public Order addOrder(String orderid, User u, String productid, String itemname, String money) {
        Order o = new Order(orderid, u.userid, productid, itemname, money);
        orders.put(orderid, o);
        return o;
    }

    private void routes() {
        plain.put("/v1/basic/publickey", r -> map("key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())));
        plain.put("/v1/basic/handshake", r -> {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            byte[] in = Base64.getMimeDecoder().decode(r.body.trim());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += 256) out.write(c.doFinal(in, i, Math.min(256, in.length - i)));
            Map<String, String> p = form(out.toString(StandardCharsets.UTF_8), true);
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, new Session(p.get("randkey"), p.get("deviceid")));
            last.put(r.path, p);
            return des3("{\"token\":\"" + token + "\"}", p.get("randkey"));
        });
        plain.put("/v1/account/active", r -> map());
        secure.put("/v1/account/initialize", r -> {
            Map<String, Object> c = new LinkedHashMap<>(appConfig);
            String id = deviceIds.computeIfAbsent(r.get("deviceid"), d -> "DS" + UUID.randomUUID().toString().replace("-", ""));
            boolean match = id.equals(r.get("device_id_server"));
            c.put("is_match", match ? "1" : "0");
            c.put("new_device_id_server", match ? "" : id);
            return c;
        });
        plain.put("/v1/basic/getcode", r -> {
            List<String> types = Arrays.asList(r.get("support_type").split(","));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> e : errorCodes) if (r.get("support_type").isEmpty() || types.contains("" + e.get("type"))) list.add(e);
            return map("list", list);
        });
        plain.put("/agreement/all", r -> {
            int v;
            try { v = Integer.parseInt(r.get("version")); } catch (NumberFormatException e) { v = 0; }
            String svc = base() + "/protocol/service.html", prv = base() + "/protocol/privacy.html";
            return map("version", agreementVersion, "status", v < agreementVersion ? 1 : 0, "agreements", List.of(
                    map("type", 0, "url", base() + "/protocol/agreement.html", "content", "<p>请阅读并同意<a href=\"" + svc + "\">《用户协议》</a>和<a href=\""
                            + prv + "\">《隐私政策》</a>（第" + agreementVersion + "版）</p>"),
                    map("type", 1, "url", svc, "content", "用户协议"), map("type", 2, "url", prv, "content", "隐私政策")));
        });
        plain.put("/v1/basic/getAreaList", r -> areaList);
        plain.put("/v1/basic/getProductList", r -> productList);
        secure.put("/v1/open/getticket2", r -> {
            if (r.session.user == null) throw new Fail("20", "请先登录");
            return map("ticket", ticket(r.session.user));
        });
        plain.put("/v1/basic/loginarea", r -> map());
        secure.put("/v1/account/reportRole", r -> {
            roleReports.add(r.params);
            return map();
        });
        plain.put(ADV + "initialize", r -> map("needReport", 1, "eventTypes", List.of(1, 2, 3, 4, 5, 6, 7), "dataTypes", List.of(1, 2),
                "reportSdkConfig", List.of(third("headline", r), third("reyun", r))));
        plain.put(ADV + "getAccountIdentity", r -> map("identity", holder(r).userid, "needReport", 1));
        plain.put(ADV + "getOrder", r -> {
            Order o = orders.get(r.get("orderid"));
            if (o == null || !o.userid.equals(holder(r).userid)) throw new Fail("22", "订单不存在");
            return map("contentType", "item", "contentName", o.itemname, "contentId", o.productid, "contentNum", 1, "paymentChannel", "sdk",
                    "currency", "CNY", "isSuccess", o.paid ? "true" : "false", "needReport", 1, "currencyAmount", o.money);
        });
        // Each later area adds its routes from a file of its own, one line here each.
        LoginRoutes.add(this);
        DeletionAndPhoneRoutes.add(this);
        QrRoutes.add(this);
        PayRoutes.add(this);
        ThirdLoginRoutes.add(this);
    }

    User holder(Req r) {
        User u = tickets.get(r.get("ticket"));
        if (u == null) throw new Fail("21", "票据无效");
        return u;
    }

    private static Map<String, Object> third(String name, Req r) {
        return map("thirdSdkName", name, "thirdAppId", name + "-" + r.get("appid"), "thirdAppKey", name + "-key-" + r.get("appid"),
                "thirdChannelId", r.get("channel"), "enable", 1);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Headers h = ex.getRequestHeaders();
        if (path.startsWith("/protocol/")) {
            String name = path.substring(10).replace(".html", "");
            String title = name.equals("service") ? "用户协议" : name.equals("privacy") ? "隐私政策" : name.equals("deletion") ? "账号注销协议" : "用户协议与隐私政策";
            send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>第" + agreementVersion + "版。</p></body></html>");
            return;
        }
        if (files.containsKey(path)) {
            send(ex, 200, path.startsWith("/captcha/") ? "image/png" : "application/octet-stream", files.get(path));
            return;
        }
        String token = h.getFirst("X-TOKEN"), code = "0", message = "";
        Session s = token == null ? null : sessions.get(token);
        Object data;
        try {
            Route sec = secure.get(path), r = plain.get(path);
            if (sec != null) {
                if (s == null) throw new Fail("18", "会话已过期，请重试");
                Map<String, String> p;
                try {
                    p = form(body.trim().isEmpty() ? "" : undes3(body.trim(), s.randkey), true);
                } catch (Exception e) {
                    throw new Fail("18", "会话已过期，请重试");
                }
                last.put(path, p);
                String sign = h.getFirst("X-SIGNATURE");
                if (!sign(p, s.randkey).equalsIgnoreCase(sign == null ? "" : sign)) throw new Fail("19", "签名错误");
                data = des3(GSON.toJson(sec.answer(new Req(path, body, token, p, h, s))), s.randkey);
            } else if (r != null) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery(), true);
                p.putAll(form(body, false));
                last.put(path, p);
                data = r.answer(new Req(path, body, token, p, h, s));
            } else {
                throw new Fail("404", "接口不存在");
            }
        } catch (Fail f) {
            code = f.code; message = f.getMessage(); data = "";
        } catch (Exception e) {
            code = "1"; message = e.toString(); data = "";
        }
        System.out.println("SdkServer " + ex.getRequestMethod() + " " + path + " -> " + code + (message.isEmpty() ? "" : " " + message));
        if (data instanceof Html) { send(ex, 200, "text/html; charset=utf-8", ((Html) data).text); return; }
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        env.add("data", GSON.toJsonTree(data));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env));
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /**
     * Parses k=v&amp;k=v with lower-cased keys. Decoded: URL-encoded values (query, secure bodies, handshake). Raw: the plain
     * POST, whose values are sent un-encoded, so it splits only at an '&amp;' that starts a new key=.
     */
    public static Map<String, String> form(String s, boolean decoded) {
        Map<String, String> m = new TreeMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split(decoded ? "&" : "&(?=[A-Za-z_][\\w.-]*=)")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i).toLowerCase(), decoded ? URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8) : kv.substring(i + 1));
        }
        return m;
    }

    /** X-SIGNATURE of a secure POST: sign("k=v&amp;k=v...") over sorted keys and raw non-empty values; "" for none. */
    public static String sign(Map<String, String> params, String key) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getValue().isEmpty()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return b.length() == 0 ? "" : sign(b.toString(), key);
    }

    /** UPPER(MD5(lower(text + key))), as GHomeHttp and SignUtil sign. */
    public static String sign(String text, String key) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest((text + key).toLowerCase().getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    /** DESede/ECB/PKCS5Padding under the key's first 24 UTF-8 bytes (zero-padded), Base64 without line breaks. */
    public static String des3(String plain, String key) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String undes3(String b64, String key) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    private static Cipher des(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
        return c;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String read(String name) throws IOException {
        InputStream in = SdkServer.class.getResourceAsStream(name);
        try (InputStream is = in != null ? in : new FileInputStream(DIR + name)) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
