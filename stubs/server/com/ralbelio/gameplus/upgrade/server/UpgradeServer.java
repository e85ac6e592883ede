/*
 * Stand-in for the upgrade servers, which can't be had: the version-control JSON (V2), the package
 * download with Range requests (V2 base and backup base, V1), the update query (V1) and the event
 * submit. com.sun.net.httpserver on 127.0.0.1, an ephemeral port, state in memory; each answer is
 * computed from the request and that state.
 */
package com.ralbelio.gameplus.upgrade.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeServer {
    /** Released packages by version name, served as /pkg/app_VERSION.apk and /bak/app_VERSION.apk. */
    public final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    /** Targeted upgrades (from_versions to to_versions). */
    public final Map<String, String> fromTo = new ConcurrentHashMap<>();
    public volatile String gameId = "1";
    private final String channel = "1", areaId = "default";
    /** The version offered to every device, test devices included. */
    public volatile String openVersion;
    /** V1: the offered version is a forced upgrade. */
    public volatile boolean force;
    /** Pause after each 16 kB of a package sent, so a download can be stopped midway. */
    public volatile int pauseMs;
    /** Range headers of the package GETs ("" for none), and the events received as {code, info}. */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    public final List<String[]> events = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public UpgradeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/verctrl", ex -> reply(ex, 200, verCtrl().toString().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/pkg/", this::download);
        server.createContext("/bak/", this::download);
        server.createContext("/update/query", ex -> reply(ex, 200, query(form(ex)).toString().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/submit", ex -> {
            Map<String, String> f = form(ex);
            events.add(new String[]{f.get("code"), f.get("info")});
            reply(ex, 200, "{}".getBytes());
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<String> eventCodes() {
        List<String> codes = new ArrayList<>();
        synchronized (events) {
            for (String[] e : events) codes.add(e[0]);
        }
        return codes;
    }

    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject verCtrl() {
        try {
            JSONObject area = new JSONObject().put("ids", new JSONArray().put(areaId))
                    .put("open_version", openVersion).put("test_version", openVersion);
            if (!fromTo.isEmpty()) {
                JSONArray from = new JSONArray(), to = new JSONArray();
                for (Map.Entry<String, String> v : fromTo.entrySet()) {
                    from.put(v.getKey());
                    to.put(v.getValue());
                }
                area.put("from_versions", from).put("to_versions", to);
            }
            JSONArray packs = new JSONArray();
            for (Map.Entry<String, byte[]> p : packages.entrySet())
                packs.put(new JSONObject().put("version_name", p.getKey()).put("install_package_url", "app_" + p.getKey() + ".apk")
                        .put("install_package_size", p.getValue().length).put("install_package_md5", md5(p.getValue())));
            return new JSONObject()
                    .put("versions", new JSONArray().put(new JSONObject().put("channel_id", channel).put("base_url", url("/pkg/"))
                            .put("backup_base_url", url("/bak/")).put("areas", new JSONArray().put(area))))
                    .put("packages", new JSONArray().put(new JSONObject().put("channel_id", channel).put("pack_info", packs)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** V1: an upgrade is offered when the game and channel are known and the open version differs from the caller's. */
    private JSONObject query(Map<String, String> f) {
        try {
            if (!gameId.equals(f.get("gameid")))
                return new JSONObject().put("rcode", 1001).put("rdesc", "unknown game " + f.get("gameid"));
            byte[] apk = openVersion == null ? null : packages.get(openVersion);
            boolean need = apk != null && channel.equals(f.get("channel")) && !openVersion.equals(f.get("versionName"));
            JSONObject data = new JSONObject().put("needUpdate", need ? 1 : 0).put("isForce", force ? 1 : 0)
                    .put("latestVersion", need ? openVersion : f.get("versionName"))
                    .put("downloadUrl", need ? url("/pkg/app_" + openVersion + ".apk") : "").put("md5", need ? md5(apk) : "");
            if (need)
                data.put("size", apk.length);
            return new JSONObject().put("rcode", 0).put("rdesc", "ok").put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst(".*/app_", "");
        byte[] apk = name.endsWith(".apk") ? packages.get(name.substring(0, name.length() - 4)) : null;
        if (apk == null) {
            reply(ex, 404, new byte[0]);
            return;
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= apk.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            reply(ex, 416, new byte[0]);
            return;
        }
        if (range != null)
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            for (int i = from; i < apk.length; i += 16384) {
                out.write(apk, i, Math.min(16384, apk.length - i));
                out.flush();
                if (pauseMs > 0)
                    Thread.sleep(pauseMs);
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0)
                f.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
