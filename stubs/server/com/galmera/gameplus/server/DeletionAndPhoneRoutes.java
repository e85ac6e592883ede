/*
 * Routes of the SDK backend stand-in (SdkServer) for account deletion and for the bound phone of a third-party account:
 * acctDeletionInitialize, checkRealInfo4AcctDeletion, checkSmsCode4AcctDeletion, comfirmAcctDeletion,
 * thirdAccountBindPhone, thirdAccountChangePhone, and the SMS types 6 (change the bound phone) and 7 (deletion) of
 * /v1/basic/smssend (other types go on to the route that was there before). Answers come from what the server keeps:
 * each account's real name and ID number and bound phone, the SMS code it sent, the deletion flows (a step after the
 * flow's time answers 708), and the deletions registered (a new one is refused until the cooling-off period has passed).
 */
package com.galmera.gameplus.server;

import static com.galmera.gameplus.server.SdkServer.bare;
import static com.galmera.gameplus.server.SdkServer.map;

import com.galmera.gameplus.server.SdkServer.Fail;
import com.galmera.gameplus.server.SdkServer.Req;
import com.galmera.gameplus.server.SdkServer.User;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class DeletionAndPhoneRoutes {
    private static final String A = "/v1/account/", SMS = "/v1/basic/smssend";
    private static final long DAY = 24 * 3600 * 1000L;

    /** What these routes know of an account (by user id): set by a test or by the routes. */
    public static class Account {
        public volatile String realName = "", idCard = "", boundPhone = "";
        /** When the bound phone last changed, and when the deletion was registered (0: never). */
        public volatile long phoneChanged, deletionRegistered;
    }

    /** A deletion under way: its user, when it times out, and the steps passed (1 real name, 2 SMS code). */
    private static class Flow {
        final User user;
        final long end;
        volatile int step;
        Flow(User user, long end) { this.user = user; this.end = end; }
    }

    /** These routes' state on one server. */
    public static class State {
        public final Map<String, Account> accounts = new ConcurrentHashMap<>();
        /** How long a deletion flow lasts; a step after that answers 708. */
        public volatile long flowMillis = 30 * 60 * 1000L;
        private final Map<String, Flow> flows = new ConcurrentHashMap<>();
        public Account account(User u) { return accounts.computeIfAbsent(u.userid, k -> new Account()); }
    }

    private static final Map<SdkServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    public static State of(SdkServer s) { return STATES.computeIfAbsent(s, k -> new State()); }

    /** The rule for a change of the bound phone: none within thirdlogin_change_bind_days of the last one. */
    static boolean mayChangePhone(SdkServer s, User u) {
        long days = Long.parseLong("" + s.appConfig.get("thirdlogin_change_bind_days"));
        return System.currentTimeMillis() >= of(s).account(u).phoneChanged + days * DAY;
    }

    static void add(SdkServer s) {
        State st = of(s);
        s.secure.put(A + "acctDeletionInitialize", r -> {
            User u = user(r);
            long period = ((Number) s.appConfig.get("accountDeletionPeriod")).longValue(), at = st.account(u).deletionRegistered;
            if (at > 0 && System.currentTimeMillis() < at + period * DAY) throw new Fail("711", "账号已在注销冷静期内，" + time(at + period * DAY) + "后完成注销");
            String id = "DF" + UUID.randomUUID().toString().replace("-", "");
            st.flows.put(id, new Flow(u, System.currentTimeMillis() + st.flowMillis));
            return map("deleteFlowId", id, "companyId", "1", "accountDeletionPeriod", period);
        });
        s.secure.put(A + "checkRealInfo4AcctDeletion", r -> {
            Flow f = flow(st, r, 0);
            Account a = st.account(f.user);
            if (a.realName.isEmpty() || !a.realName.equals(r.get("name")) || !a.idCard.equalsIgnoreCase(r.get("idcard"))) {
                throw new Fail("710", "姓名或身份证号与账号实名信息不一致");
            }
            f.step = 1;
            return map("deleteFlowId", r.get("deleteflowid"));
        });
        s.secure.put(A + "checkSmsCode4AcctDeletion", r -> {
            Flow f = flow(st, r, 1);
            if (!owns(f.user, st.account(f.user), bare(r.get("phone")))) throw new Fail("713", "请输入账号关联的手机号");
            code(s, r);
            f.step = 2;
            return map("deleteFlowId", r.get("deleteflowid"));
        });
        s.secure.put(A + "comfirmAcctDeletion", r -> {
            Flow f = flow(st, r, 2);
            long now = System.currentTimeMillis();
            st.account(f.user).deletionRegistered = now;
            st.flows.remove(r.get("deleteflowid"));
            r.session.user = null;
            return map("deleteFlowId", r.get("deleteflowid"), "deletionRegisterTime", time(now));
        });
        s.secure.put(A + "thirdAccountBindPhone", r -> {
            Account a = st.account(user(r));
            if (!a.boundPhone.isEmpty()) throw new Fail("716", "账号已关联手机号");
            a.boundPhone = code(s, r);
            return map();
        });
        s.secure.put(A + "thirdAccountChangePhone", r -> {
            User u = user(r);
            Account a = st.account(u);
            if (a.boundPhone.isEmpty()) throw new Fail("717", "账号未关联手机号");
            if (!mayChangePhone(s, u)) throw new Fail("718", s.appConfig.get("thirdlogin_change_bind_days") + "天内不能再次变更关联手机号");
            a.boundPhone = code(s, r);
            a.phoneChanged = System.currentTimeMillis();
            return map();
        });
        SdkServer.Route other = s.secure.get(SMS);
        s.secure.put(SMS, r -> {
            String type = r.get("type"), phone = bare(r.get("phone"));
            if (!type.equals("6") && !type.equals("7")) return other.answer(r);
            User u = user(r);
            Account a = st.account(u);
            if (type.equals("7") && !owns(u, a, phone)) throw new Fail("713", "请输入账号关联的手机号");
            if (type.equals("6") && phone.equals(a.boundPhone)) throw new Fail("715", "新手机号与当前关联手机号相同");
            s.sendSms(phone);
            return map();
        });
    }

    private static User user(Req r) {
        if (r.session.user == null) throw new Fail("20", "请先登录");
        return r.session.user;
    }

    /** The flow named by the request, of this session's user, in time, with the steps before this one passed. */
    private static Flow flow(State st, Req r, int step) {
        Flow f = st.flows.get(r.get("deleteflowid"));
        if (f == null || f.user != user(r) || f.step != step || System.currentTimeMillis() > f.end) throw new Fail("708", "操作超时，请重试！");
        return f;
    }

    private static boolean owns(User u, Account a, String phone) {
        return !phone.isEmpty() && (phone.equals(u.phone) || phone.equals(a.boundPhone));
    }

    /** Takes the SMS code the server sent to the request's phone (once); gives the bare phone. */
    private static String code(SdkServer s, Req r) {
        String phone = bare(r.get("phone"));
        if (r.get("smscode").isEmpty() || !s.smsCodes.remove(phone, r.get("smscode"))) throw new Fail("712", "验证码错误");
        return phone;
    }

    private static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }
}
