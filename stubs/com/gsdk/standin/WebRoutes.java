// Part of the game server stand-in (not rebuilt): the web view's paths. See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The JS bridge's host whitelist and the pages that the web view shows. The operator's setting
 * gsdk.web.whitelist names the host patterns (comma-separated); unset, the list holds the host
 * that the request was sent to (this stand-in), so the pages it serves may call the bridge.
 */
final class WebRoutes {
    static void register(GameServerStandIn server) {
        server.route("GET", "/gsdk/web/whitelist", WebRoutes::whitelist);
        server.route("GET", "/gsdk/web/page/*", WebRoutes::page);
        server.route("GET", "/gsdk/web/image/*", WebRoutes::image);
    }

    private static JsonObject whitelist(HttpExchange exchange, Map<String, String> query, byte[] body) {
        String setting = System.getProperty("gsdk.web.whitelist", "");
        String hosts = setting.isEmpty() ? exchange.getLocalAddress().getAddress().getHostAddress().replace(".", "\\.") : setting;
        JsonArray list = new JsonArray();
        for (String host : hosts.split(",")) {
            list.add(host.trim());
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** A 240x160 PNG of one colour computed from its name (the path's last part). */
    private static JsonObject image(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = path.substring(path.lastIndexOf('/') + 1).hashCode() & 0x7f7f7f;
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 160; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        System.out.println("game server stand-in: GET " + path + " -> 200 image/png");
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
        return null;
    }

    /** A page titled with its name (the path's last part) whose button asks the bridge for the app's info. */
    private static JsonObject page(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9_-]", "");
        String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1>"
                + "<button onclick=\"JSBridge.call(JSON.stringify({func:'getAppInfo',params:{},__callback_id:'1'}))\">"
                + "getAppInfo</button></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        System.out.println("game server stand-in: GET " + path + " -> 200 page " + name);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }
}
