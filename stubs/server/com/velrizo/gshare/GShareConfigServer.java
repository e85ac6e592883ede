/*
 * Stand-in for the cloud-config server that GShareInterface.initChannelShareEnv(ctx, url) reads:
 * com.sun.net.httpserver on 127.0.0.1, an ephemeral port. It holds the share config in memory
 * (default app ids, and per channel: id, package name, signing MD5, app ids) and serves it as the
 * channel JSON at url(); any other path is 404.
 */
package com.velrizo.gshare;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GShareConfigServer {
    private final HttpServer server;
    private final JSONArray defaults = new JSONArray();
    private final JSONArray channels = new JSONArray();

    public GShareConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gshare/config.json", exchange -> {
            byte[] body;
            try {
                synchronized (this) {
                    body = new JSONObject().put("default_gshare_infos", defaults)
                            .put("channels_gshare_infos", channels).toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            int code = "GET".equals(exchange.getRequestMethod()) ? 200 : 405;
            exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (code == 200) out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gshare/config.json";
    }

    /** platformId: 0 WeChat, 1 QQ, 2 Weibo. */
    public synchronized void addDefault(int platformId, String appId) throws JSONException {
        defaults.put(platform(platformId, appId));
    }

    /** ids: platform id and app id in turn. */
    public synchronized void addChannel(String channelId, String packageName, String signature, Object... ids) throws JSONException {
        JSONArray infos = new JSONArray();
        for (int i = 0; i < ids.length; i += 2) infos.put(platform((Integer) ids[i], (String) ids[i + 1]));
        channels.put(new JSONObject().put("channel_id", channelId).put("package_name", packageName)
                .put("signature", signature).put("gshare_infos", infos));
    }

    private static JSONObject platform(int platformId, String appId) throws JSONException {
        return new JSONObject().put("platform_id", platformId).put("app_id", appId);
    }

    public void stop() {
        server.stop(0);
    }
}
