/*
 * Stand-in for the device-report server that EventSubmit posts to (its fixed address is never
 * called): com.sun.net.httpserver on 127.0.0.1, an ephemeral port. It takes the form POST
 * (code, info), checks that info is JSON, keeps each report in memory and prints it.
 */
package com.ralbelio.gdevice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportServer {
    /** Each accepted report: "code" and "info" as posted. */
    public final LinkedBlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
    private final HttpServer server;

    /** Starts the server and points EventSubmit at it. */
    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String answer;
            int status = 200;
            try {
                if (!"POST".equals(exchange.getRequestMethod()) || form.get("code") == null) {
                    throw new JSONException("POST with code and info expected");
                }
                new JSONObject(form.get("info"));
                reports.add(form);
                System.out.println("ReportServer " + form.get("code") + " " + form.get("info"));
                answer = "{\"code\":0,\"message\":\"ok\"}";
            } catch (JSONException | NullPointerException e) {
                status = 400;
                answer = "{\"code\":1,\"message\":\"bad report\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        EventSubmit.m_strSubmitUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
