// A stand-in for the game's servers (not rebuilt): a loopback HTTP server that answers what the
// SDK's core asks, each answer computed from its request. See stubs/SERVER.md for the paths.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 at a free port. start() returns the base URL (http://127.0.0.1:PORT) to
 * put into the SDK's setting, the system property gsdk.server.url; stop() closes it.
 */
public class GameServerStandIn {
    /** One path's answer: a JSON object, or null when the handler has sent its own response. */
    public interface Handler {
        JsonObject answer(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException, BadRequest;
    }

    /** The paths of each area, kept beside this class, each area in a class of its own. */
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    /** The device ids that deviceRegister handed out. */
    private final java.util.Set<String> devices = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public synchronized String start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "game-server-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        registerAreas();
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each area's class registers its paths here (one line an area). */
    private void registerAreas() {
        FileRoutes.register(this);
        DownloadRoutes.register(this);
        AccountRoutes accounts = new AccountRoutes();
        accounts.register(this);
        new LocationRoutes(accounts).register(this);
        new PayRoutes().register(this);
        ShareRoutes.register(this);
        UploaderRoutes uploads = new UploaderRoutes(this);
        LebianRoutes.register(this);
        SmallRoutes.register(this);
        RnRoutes.register(this, accounts);
        new ImRoutes(this, uploads);
        new MediaRoutes(this, uploads);
        new VoiceRoutes(this, uploads);
        new DeepLinkRoutes().register(this);
        ReplayRoutes.register(this);
        RatingRoutes.register(this);
        WebRoutes.register(this);
    }

    /** Answers METHOD PATH (no trailing /) with the handler; a PATH ending in /* answers all paths under it. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The handler of METHOD PATH, else of the nearest METHOD PREFIX/* above it, else null. */
    private Handler routeFor(String method, String path) {
        Handler handler = routes.get(method + " " + path);
        for (int slash = path.lastIndexOf('/'); handler == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
            handler = routes.get(method + " " + path.substring(0, slash) + "/*");
        }
        return handler;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject answer;
            if (method.equals("POST") && path.equals("/applog/device/register")) {
                answer = deviceRegister(body);
            } else if (method.equals("POST") && path.equals("/applog/events")) {
                answer = events(body);
            } else if (method.equals("GET") && path.equals("/service/settings/v3")) {
                answer = settings(query);
            } else if (method.equals("GET") && path.equals("/gsdk/forceupdate/valid")) {
                answer = forceUpdate(exchange, query);
            } else if (method.equals("GET") && path.equals("/gsdk/client-ip")) {
                answer = clientIp(exchange);
            } else if (method.equals("GET") && path.equals("/gsdk/account/cloud_config")) {
                answer = cloudConfig(exchange, query);
            } else if (routeFor(method, path) != null) {
                answer = routeFor(method, path).answer(exchange, query, body);
                if (answer == null) {
                    return;
                }
            } else {
                send(exchange, 404, "{\"message\":\"not found\"}");
                return;
            }
            send(exchange, 200, answer.toString());
        } catch (BadRequest e) {
            send(exchange, 400, "{\"code\":400,\"message\":\"" + e.getMessage() + "\"}");
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"message\":\"server error\"}");
        }
    }

    /** device_id from a hash of the device's fields, install_id from the device id and the app. */
    private JsonObject deviceRegister(byte[] body) throws BadRequest {
        JsonObject header = jsonBody(body).getAsJsonObject("header");
        if (header == null || text(header, "openudid").isEmpty()) {
            throw new BadRequest("header.openudid is required");
        }
        long deviceId = idFrom(text(header, "openudid") + "|" + text(header, "device_model") + "|" + text(header, "device_brand"));
        long installId = idFrom(deviceId + "|" + text(header, "package") + "|" + text(header, "app_version"));
        devices.add(String.valueOf(deviceId));
        JsonObject answer = success();
        answer.addProperty("device_id", deviceId);
        answer.addProperty("install_id", installId);
        return answer;
    }

    /** Counts the batch's events and names back its event_v3 list; a batch without a device id registered here is refused. */
    private JsonObject events(byte[] body) throws BadRequest {
        JsonObject batch = jsonBody(body);
        JsonObject header = batch.getAsJsonObject("header");
        if (header == null || !devices.contains(text(header, "device_id"))) {
            throw new BadRequest("header.device_id is not a registered device");
        }
        int received = 0;
        for (String key : new String[]{"event_v3", "event"}) {
            JsonElement list = batch.get(key);
            if (list != null && list.isJsonArray()) {
                received += ((JsonArray) list).size();
            }
        }
        JsonObject answer = success();
        answer.addProperty("received", received);
        if (batch.get("event_v3") != null && batch.get("event_v3").isJsonArray()) {
            answer.add("event_v3", batch.get("event_v3"));
        }
        answer.addProperty("device_id", text(header, "device_id"));
        return answer;
    }

    /** Settings for the asking caller and device, with a group for each experiment of keys; vid_info names the device. */
    private JsonObject settings(Map<String, String> query) {
        JsonObject settings = new JsonObject();
        settings.addProperty("caller_name", query.getOrDefault("caller_name", ""));
        settings.addProperty("device_id", query.getOrDefault("device_id", ""));
        for (String key : query.getOrDefault("keys", "").split(",")) {
            if (!key.isEmpty()) {
                // An experiment's group: one of three, by the key and the asking device.
                settings.addProperty(key, "group_" + idFrom(key + "|" + query.getOrDefault("device_id", "")) % 3);
            }
        }
        settings.add("locationsdk", LocationRoutes.librarySettings());
        // The operator's rate that pay values are scaled by for analytics and speech cluster; the graphic level for the asking GPU.
        operatorValue(settings, "gsdk.settings.", "firebase_coefficient", 0.5);
        settings.addProperty("gm_graphicLevel_config", graphicLevel(query.getOrDefault("gpm_gpu_model", "")));
        operatorValue(settings, "gsdk.settings.", "gsdk_asr_cluster", "input");
        if (RatingRoutes.channelsSetting() != null) {
            settings.addProperty("gsdk_rating_channel", RatingRoutes.channelsSetting());
        }
        JsonObject vidInfo = new JsonObject();
        vidInfo.addProperty("device_id", query.getOrDefault("device_id", ""));
        JsonObject data = new JsonObject();
        data.add("settings", settings);
        data.add("vid_info", vidInfo);
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    /** 3 for a GPU whose model number is 600 or more (e.g. "Adreno (TM) 650"), 2 from 500, else 1. */
    static int graphicLevel(String gpuModel) {
        java.util.regex.Matcher number = java.util.regex.Pattern.compile("\\d+").matcher(gpuModel);
        int model = number.find() ? Integer.parseInt(number.group()) : 0;
        return model >= 600 ? 3 : model >= 500 ? 2 : 1;
    }

    /** No forced upgrade: the asked app, channel and version come back with no text and no url. */
    private JsonObject forceUpdate(HttpExchange exchange, Map<String, String> query) {
        JsonObject data = new JsonObject();
        data.addProperty("appId", query.getOrDefault("appId", ""));
        data.addProperty("channelId", query.getOrDefault("channelId", ""));
        data.addProperty("version", query.getOrDefault("versionId", ""));
        data.addProperty("status", 0);
        // An upgrade is forced when the app's version is below the one the operator requires (gsdk.upgrade.version).
        String required = System.getProperty("gsdk.upgrade.version", "");
        boolean force = !required.isEmpty() && RatingRoutes.below(query.getOrDefault("versionId", ""), required);
        data.addProperty("text", force ? "Version " + required + " is out. Please update to play on." : "");
        data.addProperty("url", force ? "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/app-" + required + ".apk" : "");
        JsonObject answer = success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** The caller's address and the server's clock. */
    private JsonObject clientIp(HttpExchange exchange) {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        boolean v6 = ip.contains(":");
        JsonObject data = new JsonObject();
        data.addProperty("ipv4", v6 ? "" : ip);
        data.addProperty("ipv6", v6 ? ip : "");
        data.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonObject answer = success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /**
     * The login config of the asking channel: its agreement and policy pages (on this server's
     * host, not served) name the channel; the flags are the operator's. No channel_id: 400.
     */
    private JsonObject cloudConfig(HttpExchange exchange, Map<String, String> query) throws BadRequest {
        String channel = query.getOrDefault("channel_id", "");
        if (channel.isEmpty()) {
            throw new BadRequest("channel_id is required");
        }
        String pages = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/gsdk/account/agreement/";
        String ask = "?channel_id=" + URLEncoder.encode(channel, StandardCharsets.UTF_8);
        JsonObject data = new JsonObject();
        operatorValue(data, "gsdk.cloud.", "logo_url", "");
        data.addProperty("protocol", pages + "user" + ask);
        data.addProperty("policy_url", pages + "privacy" + ask);
        operatorValue(data, "gsdk.cloud.", "protocol_check", false);
        operatorValue(data, "gsdk.cloud.", "identity_type", 0);
        operatorValue(data, "gsdk.cloud.", "display_visitor", true);
        operatorValue(data, "gsdk.cloud.", "display_visitor_conf", true);
        operatorValue(data, "gsdk.cloud.", "pass_emulator", true);
        operatorValue(data, "gsdk.cloud.", "is_can_unbind", true);
        JsonObject answer = success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** The operator's value of KEY: the system property PREFIX+KEY (read at each request), of the default's type, else the default. */
    private static void operatorValue(JsonObject json, String prefix, String key, Object byDefault) {
        String value = System.getProperty(prefix + key, String.valueOf(byDefault));
        if (byDefault instanceof Boolean) {
            json.addProperty(key, Boolean.parseBoolean(value));
        } else if (byDefault instanceof Number) {
            json.addProperty(key, byDefault instanceof Integer ? (Number) Integer.parseInt(value) : Double.parseDouble(value));
        } else {
            json.addProperty(key, value);
        }
    }

    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "success");
        answer.addProperty("server_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    /** A positive 16-digit id from the SHA-256 of the text. */
    static long idFrom(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            long value = 0;
            for (int i = 0; i < 8; i++) {
                value = (value << 8) | (hash[i] & 0xff);
            }
            return 1_000_000_000_000_000L + Math.floorMod(value, 9_000_000_000_000_000L);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject jsonBody(byte[] body) throws BadRequest {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("body must be a JSON object");
        }
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        System.out.println("game server stand-in: " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI().getPath() + " -> " + status + " " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static class BadRequest extends Exception {
        public BadRequest(String message) {
            super(message);
        }
    }
}
