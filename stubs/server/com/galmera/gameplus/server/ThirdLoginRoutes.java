/*
 * Third-party sign-in on the stand-in backend (SdkServer): /v1/account/thirdAccountTicketLogin and
 * /v1/account/daoyuAuthLogin, and the WeGame login page at /wegame/login (Config.WEGAME_LOGIN_URL, which the
 * app configuration points at this server unless it names another). The third parties' own authorization
 * servers can't be had, so this server plays them too: grant(company id, openid[, code_verify]) issues a
 * one-time ticket as WeChat (a code), QQ and Weibo (an access token), WeGame (a token, through the page) or
 * DaoYu (the authorization) would; a login redeems it and finds, or creates, the account of that company id
 * and openid. A ticket that was never issued, was used, or comes with another code_verify is refused.
 */
package com.galmera.gameplus.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ThirdLoginRoutes {
    public static final String WEGAME_PAGE = "/wegame/login";
    /** Per server: tickets issued ("company ticket" -> {openid, code_verify}) and accounts ("company openid"). */
    private static final Map<SdkServer, Map<String, String[]>> GRANTS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<SdkServer, Map<String, SdkServer.User>> ACCOUNTS = Collections.synchronizedMap(new WeakHashMap<>());

    private ThirdLoginRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void add(SdkServer s) {
        GRANTS.put(s, new ConcurrentHashMap<>());
        ACCOUNTS.put(s, new HashMap<>());
        Object[] cfg = {"wegame_appid", "wg0001", "wegame_clientid", "wgclient0001", "wegame_companyId", "303"};
        for (int i = 0; i < cfg.length; i += 2) s.appConfig.putIfAbsent((String) cfg[i], cfg[i + 1]);
        SdkServer.Route init = s.secure.get("/v1/account/initialize");
        s.secure.put("/v1/account/initialize", r -> {
            Map<String, Object> c = (Map<String, Object>) init.answer(r);
            c.putIfAbsent("wegame_loginUrl", s.base() + WEGAME_PAGE);
            return c;
        });
        s.secure.put("/v1/account/thirdAccountTicketLogin", r -> login(s, r, r.get("company_id"), r.get("third_ticket"), r.get("code_verify")));
        s.secure.put("/v1/account/daoyuAuthLogin", r -> {
            if (!r.get("daoyu_clientid").equals(s.appConfig.get("daoyu_clientid"))) throw new SdkServer.Fail("21", "票据无效");
            return login(s, r, "daoyu", r.get("authorization"), "");
        });
        s.plain.put("/wegame/authorize", r -> {
            if (!r.get("client_id").equals(s.appConfig.get("wegame_clientid")) || r.get("account").isEmpty()) throw new SdkServer.Fail("21", "票据无效");
            return SdkServer.map("token", grant(s, (String) s.appConfig.get("wegame_companyId"), r.get("account"), r.get("code_verify")));
        });
        s.plain.put(WEGAME_PAGE, r -> new SdkServer.Html("<html><head><meta charset=\"utf-8\"><title>WeGame登录</title></head><body><h3>WeGame登录</h3>"
                + "<input id=\"account\" placeholder=\"WeGame账号\"><button onclick=\"login()\">登录</button>"
                + "<button onclick=\"wegamelogin.closeWindow()\">取消</button><script>\n"
                + "var verify = Math.random().toString(36).slice(2), client = new URLSearchParams(location.search).get('client_id');\n"
                + "function login() {\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('GET', 'authorize?client_id=' + client + '&code_verify=' + verify + '&account='"
                + " + encodeURIComponent(document.getElementById('account').value), false);\n"
                + "  x.send();\n"
                + "  var a = JSON.parse(x.responseText);\n"
                + "  if (a.code == '0') wegamelogin.weGameLoginCallback(a.data.token, verify); else alert(a.message);\n"
                + "}\n</script></body></html>"));
    }

    /** What a third party does when its user agrees: a fresh one-time ticket for that openid of that company id. */
    public static String grant(SdkServer s, String company, String openid, String codeVerify) {
        String ticket = "T3" + UUID.randomUUID().toString().replace("-", "");
        GRANTS.get(s).put(company + " " + ticket, new String[]{openid, codeVerify == null ? "" : codeVerify});
        return ticket;
    }

    /** The account of that company id and openid, or null while none has signed in. */
    public static SdkServer.User user(SdkServer s, String company, String openid) {
        return ACCOUNTS.get(s).get(company + " " + openid);
    }

    private static Object login(SdkServer s, SdkServer.Req r, String company, String ticket, String codeVerify) {
        String[] g = GRANTS.get(s).remove(company + " " + ticket);
        if (g == null || !g[1].equals(codeVerify)) throw new SdkServer.Fail("21", "票据无效");
        Map<String, SdkServer.User> accounts = ACCOUNTS.get(s);
        SdkServer.User u;
        boolean created = false;
        synchronized (accounts) {
            u = accounts.get(company + " " + g[0]);
            if (u == null) {
                u = new SdkServer.User(String.valueOf(300001 + accounts.size()), "", "");
                accounts.put(company + " " + g[0], u);
                created = true;
            }
        }
        Map<String, Object> m = s.login(r.token, u);
        m.put("isNewUser", created ? "1" : "0");
        m.put("isSndaidThird", 1);
        return m;
    }
}
