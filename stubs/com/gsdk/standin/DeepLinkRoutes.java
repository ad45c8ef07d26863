// Part of the game server stand-in (not rebuilt): the deep-link and invitation (fission) paths,
// each answer computed from its request and from the codes issued and bound so far.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class DeepLinkRoutes {
    private static final String FISSION = "/luckycat/share_api/v1/share/";

    /** Each issued code's app and asking device ("aid|device_id"); each device's bound code. */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private final Map<String, String> bound = new ConcurrentHashMap<>();
    /** The schemes that resolve handed out, by app ("aid|scheme"). */
    private final Set<String> resolved = ConcurrentHashMap.newKeySet();

    void register(GameServerStandIn server) {
        server.route("GET", FISSION + "get_invite_code", this::inviteCode);
        server.route("POST", FISSION + "post_invite_code", this::bindCode);
        server.route("GET", "/api/get_deeplink_data", this::fingerprint);
        server.route("GET", "/api/deeplink/settings", DeepLinkRoutes::settings);
        server.route("GET", "/api/deeplink/resolve", this::resolve);
    }

    /** "aid|device_id" of the asking device; its token must be given. */
    private static String device(HttpExchange exchange, Map<String, String> query) throws GameServerStandIn.BadRequest {
        String aid = query.getOrDefault("aid", "");
        String deviceId = query.getOrDefault("device_id", "");
        if (aid.isEmpty() || deviceId.isEmpty()) {
            throw new GameServerStandIn.BadRequest("aid and device_id are required");
        }
        String token = exchange.getRequestHeaders().getFirst("luckycat-token");
        if (token == null || token.isEmpty()) {
            throw new GameServerStandIn.BadRequest("luckycat-token is required");
        }
        return aid + "|" + deviceId;
    }

    /** The player's own code: "IV" and six base-36 digits of the app and the player's token. */
    private JsonObject inviteCode(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        String device = device(exchange, query);
        String player = query.get("aid") + "|" + exchange.getRequestHeaders().getFirst("luckycat-token");
        String digits = Long.toString(GameServerStandIn.idFrom(player), 36).toUpperCase();
        String code = "IV" + digits.substring(digits.length() - 6);
        issued.put(code, device);
        JsonObject data = new JsonObject();
        data.addProperty("invite_code", code);
        return fission(0, "success", data);
    }

    /**
     * Binds the device to a code issued for the same app: 10001 for a code never issued, 10003 for
     * a device already bound to another code; the extra names the inviting device.
     */
    private JsonObject bindCode(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        String device = device(exchange, query);
        String code = GameServerStandIn.text(GameServerStandIn.jsonBody(body), "invite_code");
        String inviter = issued.get(code);
        if (inviter == null || !inviter.startsWith(query.get("aid") + "|")) {
            return fission(10001, "invite code " + code + " is not valid", null);
        }
        String before = bound.putIfAbsent(device, code);
        if (before != null && !before.equals(code)) {
            return fission(10003, "this device has already used invite code " + before, null);
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("invite_code", code);
        extra.addProperty("inviter_device_id", inviter.substring(inviter.indexOf('|') + 1));
        JsonObject data = new JsonObject();
        data.addProperty("extra", extra.toString());
        return fission(0, "success", data);
    }

    private static JsonObject fission(int errNo, String tips, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err_no", errNo);
        answer.addProperty("err_tips", tips);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    /**
     * The first-install match: the scheme the clipboard named is confirmed when resolve handed it
     * out for the app; else no link was clicked that this device can be matched to (code 1).
     */
    private JsonObject fingerprint(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        if (query.getOrDefault("aid", "").isEmpty() || query.getOrDefault("dm", "").isEmpty()) {
            throw new GameServerStandIn.BadRequest("aid and dm are required");
        }
        String scheme = query.getOrDefault("scheme", "");
        JsonObject answer = GameServerStandIn.success();
        if (!resolved.contains(query.get("aid") + "|" + scheme)) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "no link clicked from a " + query.get("db") + " " + query.get("dm"));
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("scheme", scheme);
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** The deep-link settings of the app: the invite codes this server issues are the fission pattern. */
    private static JsonObject settings(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        if (query.getOrDefault("aid", "").isEmpty()) {
            throw new GameServerStandIn.BadRequest("aid is required");
        }
        JsonObject data = new JsonObject();
        data.addProperty("update_settings_interval", 3600);
        data.addProperty("deeplink_forbid_check_clipboard", false);
        data.addProperty("deeplink_timeout", 60000);
        data.addProperty("enable_sdk_monitor", true);
        data.addProperty("deeplink_device_fingerprint_ab", true);
        data.add("deeplink_domains", new JsonArray());
        JsonArray patterns = new JsonArray();
        patterns.add("IV[0-9A-Z]{6}");
        data.add("deeplink_fission_patterns", patterns);
        JsonObject answer = GameServerStandIn.success();
        answer.add("data", data);
        return answer;
    }

    /** A short link's scheme: the app's scheme with the link's path and query ("https://h/a/b?x=1" -> "s://a/b?x=1"). */
    private JsonObject resolve(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        String scheme = query.getOrDefault("scheme", "");
        URI link;
        try {
            link = URI.create(query.getOrDefault("link", ""));
        } catch (IllegalArgumentException e) {
            throw new GameServerStandIn.BadRequest("link is not a URI");
        }
        if (scheme.isEmpty() || link.getHost() == null) {
            throw new GameServerStandIn.BadRequest("scheme and an http(s) link are required");
        }
        JsonObject answer = GameServerStandIn.success();
        String path = link.getRawPath() == null ? "" : link.getRawPath().replaceFirst("^/", "");
        if (path.isEmpty()) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "link " + link + " names no page");
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("scheme", scheme + "://" + path + (link.getRawQuery() == null ? "" : "?" + link.getRawQuery()));
        resolved.add(query.getOrDefault("aid", "") + "|" + GameServerStandIn.text(data, "scheme"));
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }
}
