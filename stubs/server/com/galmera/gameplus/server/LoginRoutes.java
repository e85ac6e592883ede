/*
 * Stand-in backend, login part (secure routes of SdkServer): SMS codes it "sends" and prints, SMS and password login
 * (an unknown phone gets a new account), guests by device, autokeys, guest upgrade, sub-accounts, password set and
 * reset, real name, activation, real name with a bound phone, and the risk challenges (picture code, its picture
 * served at its checkCodeUrl; tap; Geetest) it asks for. Each login answer carries the flags the account's state calls
 * for; a test sets an account's policy in its Acct. Real name and bound phone are kept in DeletionAndPhoneRoutes'
 * Account (which also binds a phone alone).
 */
package com.galmera.gameplus.server;

import com.galmera.gameplus.server.SdkServer.Fail;
import com.galmera.gameplus.server.SdkServer.Req;
import com.galmera.gameplus.server.SdkServer.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class LoginRoutes {
    private static final Map<SdkServer, LoginRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RND = new SecureRandom();

    /** What the backend keeps of an account besides its User; the ask* fields and activationCode are its policy. */
    public static class Acct {
        public volatile boolean askRealName, forceRealName, askRealNameForPay, forceRealNameForPay, askBindPhone, canSkipBind, fresh;
        /** Non-null: the account must be activated with this code first. */
        public volatile String activationCode;
        public volatile User master;
        /** Sub-accounts by name, with their descriptions. */
        public final Map<String, String> subs = new LinkedHashMap<>();
    }

    /** A risk challenge: its kind (imagecodeType), what passes it, and the phone (and password) it holds up. */
    public static class Challenge {
        public final String kind, answer, phone, password;
        Challenge(String kind, String answer, String phone, String password) {
            this.kind = kind; this.answer = answer; this.phone = phone; this.password = password;
        }
    }

    private final SdkServer s;
    public final Map<String, Acct> accts = new ConcurrentHashMap<>();
    /** Guests by guest id (a guest's User has it as userid), and each device's guest. */
    public final Map<String, User> guests = new ConcurrentHashMap<>();
    private final Map<String, String> deviceGuest = new ConcurrentHashMap<>();
    /** Bare phone -> the challenge kind ("1" picture, "2" tap, "4" Geetest) its next SMS or password login must pass. */
    public final Map<String, String> risk = new ConcurrentHashMap<>();
    public final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
    private final Map<String, User> names = new ConcurrentHashMap<>();

    private LoginRoutes(SdkServer s) { this.s = s; }

    public static LoginRoutes of(SdkServer s) { return ALL.get(s); }

    public Acct acct(User u) { return accts.computeIfAbsent(u.userid, k -> new Acct()); }

    /** A sub-account of master, named after its phone, with the description. */
    public User addSub(User master, String desc) {
        User sub = new User(String.valueOf(400001 + names.size()), "", null);
        String name = master.phone + "_" + (acct(master).subs.size() + 1);
        acct(master).subs.put(name, desc);
        names.put(name, sub);
        acct(sub).master = master;
        return sub;
    }

    static void add(SdkServer s) {
        LoginRoutes l = new LoginRoutes(s);
        ALL.put(s, l);
        s.secure.put("/v1/basic/smssend", r -> {
            String phone = SdkServer.bare(r.get("phone")), kind = l.risk.remove(phone);
            if (kind != null) return l.challenge(kind, phone, null);
            if ("2".equals(r.get("type")) && !s.users.containsKey(phone)) throw new Fail("33", "该手机号未注册");
            l.sms(phone, r);
            return SdkServer.map();
        });
        s.secure.put("/v1/basic/picCheckSmsSend2", r -> {
            Challenge c = l.pass(r, r.params.containsKey("outinfo") ? r.get("outinfo") : r.get("checkcode"));
            l.sms(c.phone, r);
            return SdkServer.map();
        });
        s.secure.put("/v1/account/checkCodeLogin", r -> {
            Challenge c = l.pass(r, r.params.containsKey("outinfo") ? r.get("outinfo") : r.get("password"));
            return l.pwdLogin(r, c.phone, c.password);
        });
        s.secure.put("/v1/account/smsLogin", r -> {
            String phone = l.code(r.get("phone"), r.get("smscode"));
            User u = s.users.get(phone);
            boolean created = u == null;
            if (created) l.acct(u = s.addUser(phone, null)).fresh = true;
            return l.answer(r, u, created);
        });
        s.secure.put("/v1/account/login", r -> {
            String phone = SdkServer.bare(r.get("phone")), kind = l.risk.remove(phone);
            if (kind != null) return l.challenge(kind, phone, r.get("password"));
            return l.pwdLogin(r, phone, r.get("password"));
        });
        s.secure.put("/v1/account/loginauto", r -> {
            String key = r.get("autokey");
            for (User u : l.all()) if (u.autokey.equals(key)) return l.answer(r, u, false);
            throw new Fail("23", "登录已过期，请重新登录");
        });
        s.secure.put("/v1/account/guestLogin", r -> {
            User g = l.guests.get(l.deviceGuest.getOrDefault(r.get("deviceid"), ""));
            if (g != null) return l.answer(r, g, false);
            l.guests.put((g = new User("G" + (500001 + l.deviceGuest.size()), "", null)).userid, g);
            l.deviceGuest.put(r.get("deviceid"), g.userid);
            return l.answer(r, g, true);
        });
        s.secure.put("/v1/account/guestUpgradeLogin", r -> {
            User owner = s.tickets.get(r.get("upgrade_ticket")), g = l.guests.get(r.get("guestid"));
            if (owner == null) throw new Fail("21", "票据无效");
            if (g == null) throw new Fail("24", "游客账号不存在");
            Acct a = l.acct(owner);
            User to = owner;
            if (r.get("subdesc").isEmpty()) {
                if (!a.fresh) throw new Fail("25", "请为游客账号设置小号名称");
                a.fresh = false;
            } else {
                to = l.addSub(owner, r.get("subdesc"));
            }
            l.guests.remove(g.userid);
            return l.answer(r, to, false);
        });
        s.secure.put("/v1/account/queryExtendAcc", r -> {
            User u = s.users.values().stream().filter(x -> x.userid.equals(r.get("userid"))).findFirst().orElseThrow(() -> new Fail("20", "请先登录"));
            List<Object> subs = new ArrayList<>();
            for (String n : l.acct(u).subs.keySet()) subs.add(SdkServer.map("accname", n));
            return SdkServer.map("masterAcc", SdkServer.map("username", u.phone), "extendAccs", subs);
        });
        s.secure.put("/v1/account/extendAccLogin", r -> {
            User me = l.user(r), master = l.acct(me).master != null ? l.acct(me).master : me;
            String name = r.get("phone");
            User to = name.equals(master.phone) ? master : l.acct(master).subs.containsKey(name) ? l.names.get(name) : null;
            if (to == null) throw new Fail("28", "小号不存在");
            return l.answer(r, to, false);
        });
        s.secure.put("/v1/account/setAccPassword", r -> {
            l.user(r).password = l.password(r);
            return SdkServer.map();
        });
        s.secure.put("/v1/account/resetpasswdlogin", r -> {
            String pw = l.password(r);
            User u = s.users.get(l.code(r.get("phone"), r.get("code")));
            if (u == null) throw new Fail("33", "该手机号未注册");
            u.password = pw;
            return l.answer(r, u, false);
        });
        s.secure.put("/v1/account/fillRealInfo", r -> {
            l.realName(l.user(r), r, false);
            return SdkServer.map();
        });
        s.secure.put("/v1/account/activation", r -> {
            Acct a = l.acct(l.user(r));
            if (a.activationCode != null && !a.activationCode.equals(r.get("activation"))) throw new Fail("27", "激活码错误");
            a.activationCode = null;
            return SdkServer.map();
        });
        s.secure.put("/v1/account/thirdRealInfoBindPhone", r -> {
            l.realName(l.user(r), r, true);
            return SdkServer.map();
        });
    }

    private List<User> all() {
        List<User> all = new ArrayList<>(s.users.values());
        all.addAll(guests.values());
        all.addAll(names.values());
        all.addAll(s.tickets.values());
        return all;
    }

    private User user(Req r) {
        if (r.session.user == null) throw new Fail("20", "请先登录");
        return r.session.user;
    }

    private void sms(String phone, Req r) {
        String code = s.sendSms(phone);
        if ("1".equals(r.get("voicemsg"))) System.out.println("SdkServer voice call to " + phone + ": " + code);
    }

    /** Checks and uses up the last code sent to the phone; gives the bare phone. */
    private String code(String phone, String code) {
        String p = SdkServer.bare(phone);
        if (code.isEmpty() || !code.equals(s.smsCodes.get(p))) throw new Fail("30", "验证码错误，请重新输入");
        s.smsCodes.remove(p);
        return p;
    }

    private String password(Req r) {
        if (!r.get("password").matches("\\S{6,16}")) throw new Fail("29", "密码须为6-16位");
        return r.get("password");
    }

    /** Keeps the real name (and, withPhone, the phone its SMS code proves) where the deletion routes check them. */
    private void realName(User u, Req r, boolean withPhone) {
        if (r.get("name").isEmpty() || !r.get("idcard").matches("\\d{17}[\\dXx]")) throw new Fail("26", "请填写正确的姓名和身份证号");
        String phone = withPhone ? code(r.get("phone"), r.get("smscode")) : null;
        DeletionAndPhoneRoutes.Account a = DeletionAndPhoneRoutes.of(s).account(u);
        a.realName = r.get("name");
        a.idCard = r.get("idcard");
        if (phone != null) a.boundPhone = phone;
    }

    private Object pwdLogin(Req r, String phone, String password) {
        User u = s.users.get(phone);
        if (u == null || u.password == null || !u.password.equals(password)) throw new Fail("31", "账号或密码错误");
        return answer(r, u, false);
    }

    private Map<String, Object> challenge(String kind, String phone, String password) {
        String guid = UUID.randomUUID().toString().replace("-", ""), answer;
        Map<String, Object> m = SdkServer.map("nextAction", "8", "imagecodeType", kind, "checkCodeGuid", guid, "checkCodeUrl", s.base() + "/captcha/" + guid);
        if (kind.equals("2")) {
            answer = (20 + RND.nextInt(260)) + "," + (20 + RND.nextInt(110));
            m.put("sdg_width", "300");
            m.put("sdg_height", "150");
        } else if (kind.equals("4")) {
            answer = UUID.randomUUID().toString().replace("-", "");
            m.put("captchaParams", SdkServer.map("gtData", SdkServer.map("gt", "gt-" + guid, "challenge", answer, "success", 1, "new_captcha", 1)));
        } else {
            answer = String.format("%04d", RND.nextInt(10000));
            s.files.put("/captcha/" + guid, picture(answer));
        }
        challenges.put(guid, new Challenge(kind, answer, phone, password));
        System.out.println("SdkServer challenge " + kind + " for " + phone + ": " + answer);
        return m;
    }

    /** The picture code's image: the code drawn on white, as a PNG (JDK imaging, headless). */
    private static byte[] picture(String code) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(code, 16, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The challenge of the request's guid, passed by the answer: the code, a tap within 15 px, or Geetest's validate. */
    private Challenge pass(Req r, String given) throws Exception {
        Challenge c = challenges.get(r.get("checkcodeguid"));
        if (c == null) throw new Fail("34", "验证已过期，请重试");
        boolean ok;
        if (c.kind.equals("2")) {
            String[] a = c.answer.split(","), g = given.split(",");
            ok = g.length == 2 && Math.hypot(Double.parseDouble(g[0]) - Integer.parseInt(a[0]), Double.parseDouble(g[1]) - Integer.parseInt(a[1])) <= 15;
        } else if (c.kind.equals("4")) {
            JsonObject gt = JsonParser.parseString(given).getAsJsonObject().getAsJsonObject("gtData");
            ok = c.answer.equals(gt.get("challenge").getAsString()) && SdkServer.sign(c.answer, "").equalsIgnoreCase(gt.get("validate").getAsString());
        } else {
            ok = c.answer.equalsIgnoreCase(given);
        }
        if (!ok) throw new Fail("35", "验证失败，请重试");
        challenges.remove(r.get("checkcodeguid"));
        return c;
    }

    /** Logs u in on the request's session; the answer carries the flags its account calls for. */
    private Map<String, Object> answer(Req r, User u, boolean created) {
        Map<String, Object> m = s.login(r.token, u);
        Acct a = acct(u);
        boolean guest = guests.containsKey(u.userid);
        if (guest) {
            m.put("userid", "");
            m.put("guestId", u.userid);
        } else if (a.master != null) {
            m.put("phone", a.master.phone);
        }
        DeletionAndPhoneRoutes.Account p = DeletionAndPhoneRoutes.of(s).account(u);
        String real = p.realName.isEmpty() ? "0" : "1";
        Object[] kv = {"isNewUser", created ? "1" : "0", "noPassword", guest || a.master != null || u.password != null ? "0" : "1",
                "has_realInfo", real, "realInfo_status", a.askRealName ? "1" : "0", "realInfo_force", a.forceRealName ? "1" : "0",
                "realInfo_status_pay", a.askRealNameForPay ? "1" : "0", "realInfo_force_pay", a.forceRealNameForPay ? "1" : "0",
                "realInfoNotification", "根据国家规定，游戏用户需进行实名认证",
                "show_bind", a.askBindPhone && p.boundPhone.isEmpty() ? 1 : 0, "can_skip_bind", a.canSkipBind ? 1 : 0, "skip_period", 7,
                "hasExtendAccs", !a.subs.isEmpty() && !r.path.endsWith("extendAccLogin") ? 1 : 0,
                "activation", a.activationCode != null ? "1" : "0", "prompt_msg", created ? "欢迎新用户" : ""};
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
