/*
 * Stand-in for the Belvabex ad server, an ad service that can't be reached here: a JDK HTTP server
 * on this machine's loopback address. It answers POST <url()>/mobile/api/getAd.htm with an
 * interstitial made from the request's tag and tagType, as {"ad": {"tag", "tagType", "html"}}, and
 * with {} (no ad) when the request has no tag. It keeps each request's form parameters.
 */
package com.belvabex.adserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private final HttpServer server;
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobile/api/getAd.htm", this::answer);
        server.start();
    }

    /** The base URL to give EbzAdServerClient.setBaseUrl. */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<Map<String, String>>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        synchronized (this) {
            requests.add(params);
        }
        Map<String, Object> answer = new HashMap<String, Object>();
        String tag = params.get("tag");
        if (tag != null && !tag.isEmpty()) {
            Map<String, String> ad = new HashMap<String, String>();
            ad.put("tag", tag);
            ad.put("tagType", params.get("tagType"));
            ad.put("html", "<html><body style=\"background:#1565c0;color:#fff\"><h1>" + params.get("tagType")
                    + " " + tag + "</h1></body></html>");
            answer.put("ad", ad);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
