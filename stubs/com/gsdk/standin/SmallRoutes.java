// Part of the game server stand-in (not rebuilt): the paths of the small bridge modules (CD keys
// and gifts, bulletins, game info, file upload). See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The small modules' paths, each answer computed from its request and the exchanges kept. */
final class SmallRoutes {
    static final int CODE_INVALID_CDKEY = 40001;
    static final int CODE_CDKEY_USED = 40002;
    static final int CODE_GIFT_TAKEN = 40003;

    /** "key|role" of each CD key exchanged, and "activity|process|role" of each gift given. */
    private final Set<String> exchanged = new HashSet<>();

    private SmallRoutes() {
    }

    static void register(GameServerStandIn server) {
        SmallRoutes routes = new SmallRoutes();
        server.route("POST", "/gsdk/cdkey/exchange", routes::cdKey);
        server.route("POST", "/gsdk/gift/exchange", routes::gift);
    }

    private static Map<String, String> form(byte[] body) {
        return GameServerStandIn.parseQuery(new String(body, StandardCharsets.UTF_8));
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /**
     * A CD key is valid when it is 8 to 16 capital letters and digits, and can be exchanged once by
     * each role. No role_id or server_id: 400.
     */
    private synchronized JsonObject cdKey(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        Map<String, String> form = form(body);
        String key = form.getOrDefault("cd_key", "");
        String role = form.getOrDefault("role_id", "");
        if (role.isEmpty() || form.getOrDefault("server_id", "").isEmpty()) {
            throw new GameServerStandIn.BadRequest("role_id and server_id are required");
        }
        if (!key.matches("[A-Z0-9]{8,16}")) {
            return answer(CODE_INVALID_CDKEY, "invalid cd key " + key);
        }
        if (!exchanged.add(key + "|" + role)) {
            return answer(CODE_CDKEY_USED, "cd key " + key + " already used by role " + role);
        }
        return answer(0, "success");
    }

    /**
     * The gift of an activity's step, once a role (or once a device without a role): its gifts are
     * named after the activity, the step and the source. No activity_id: 400.
     */
    private synchronized JsonObject gift(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        Map<String, String> form = form(body);
        String activity = form.getOrDefault("activity_id", "");
        String process = form.getOrDefault("process_id", "");
        if (activity.isEmpty()) {
            throw new GameServerStandIn.BadRequest("activity_id is required");
        }
        if (!exchanged.add(activity + "|" + process + "|" + form.getOrDefault("role_id", ""))) {
            return answer(CODE_GIFT_TAKEN, "gift of " + activity + "/" + process + " already exchanged");
        }
        JsonArray gifts = new JsonArray();
        gifts.add(activity + "-" + process + "-" + ("true".equals(form.get("from_h5")) ? "h5" : "game"));
        if (!form.getOrDefault("from_source", "").isEmpty()) {
            gifts.add(activity + "-" + form.get("from_source") + "-bonus");
        }
        JsonObject data = new JsonObject();
        data.addProperty("activity_id", activity);
        data.addProperty("process_id", process);
        data.add("gifts", gifts);
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }
}
