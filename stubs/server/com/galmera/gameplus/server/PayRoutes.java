/*
 * The stand-in backend's pay routes (part of SdkServer's stand-in): the token check, the web cashier page that opens an
 * unpaid order from the client's sealed order (3DES under the session key, signed), and the order status, which stays
 * unpaid unless a test sets Order.paid.
 */
package com.galmera.gameplus.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class PayRoutes {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static void add(SdkServer s) {
        s.plain.put("/v1/basic/checktoken", r -> SdkServer.map("status", r.session != null ? 1 : 0,
                "login_status", r.session != null && r.session.user != null ? 1 : 0));
        s.plain.put("/v1/pay/entrance", r -> cashier(s, r));
        s.plain.put("/v1/gchannel/pay/orderstatus", r -> {
            SdkServer.Order o = s.orders.get(r.get("orderid"));
            if (o == null) throw new SdkServer.Fail("22", "订单不存在");
            return SdkServer.map("status", o.paid ? 1 : 0, "message", o.paid ? "支付成功" : "订单未支付");
        });
    }

    /** Opens the sealed order (its fields join the request's parameters) and answers the cashier page for it. */
    private static SdkServer.Html cashier(SdkServer s, SdkServer.Req r) throws Exception {
        SdkServer.Session se = s.sessions.get(r.get("token"));
        if (se == null) throw new SdkServer.Fail("18", "会话已过期，请重试");
        if (se.user == null) throw new SdkServer.Fail("20", "请先登录");
        StringBuilder signed = new StringBuilder();
        for (String kv : SdkServer.undes3(r.get("cipher"), se.randkey).split("&")) {
            String k = kv.substring(0, kv.indexOf('=')), v = URLDecoder.decode(kv.substring(k.length() + 1), StandardCharsets.UTF_8);
            r.params.put(k.toLowerCase(), v);
            if (!k.equals("codeKey") || !v.isEmpty()) signed.append(signed.length() > 0 ? "&" : "").append(k).append('=').append(v);
        }
        if (!SdkServer.sign(signed.toString(), se.randkey).equalsIgnoreCase(r.get("sign"))) throw new SdkServer.Fail("19", "签名错误");
        JsonObject product = null;
        for (JsonElement e : ((JsonElement) s.plain.get("/v1/basic/getProductList").answer(r)).getAsJsonObject().getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(r.get("productid"))) product = e.getAsJsonObject();
        }
        if (product == null) throw new SdkServer.Fail("1", "商品不存在");
        String name = product.get("productName").getAsString(), price = product.get("price").getAsString(), currency = product.get("currency").getAsString();
        SdkServer.Order o = s.addOrder("SO" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), se.user, r.get("productid"), name, price);
        Map<String, String> wx = new TreeMap<>(Map.of("appid", "" + s.appConfig.get("weixin_appId"), "partnerid", "1900000001",
                "prepayid", "wx" + o.orderid, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", "" + System.currentTimeMillis() / 1000));
        wx.put("sign", SdkServer.sign(wx, "" + s.appConfig.get("weixin_key")));
        return new SdkServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h3>" + name
                + "</h3><p>" + price + " " + currency + "</p>\n<button onclick=\"gsk.wxPay(JSON.stringify(wx))\">微信支付</button>\n"
                + "<button onclick=\"gameplus.closeWindow(0, order.orderId)\">已完成支付</button>\n"
                + "<button onclick=\"gameplus.closeWindow(-1, order.orderId)\">取消</button>\n<script>\nvar order = "
                + GSON.toJson(SdkServer.map("orderId", o.orderid, "currencyAmount", price, "currencyType", currency)) + ";\nvar wx = " + GSON.toJson(wx)
                + ";\nfunction onWxPayResult(code) { if (code == 0) gameplus.closeWindow(0, order.orderId); else alert('微信支付未完成'); }\n"
                + "gameplus.rechargeLoadFinish(JSON.stringify(order));\n</script></body></html>");
    }
}
