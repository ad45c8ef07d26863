// Part of the game server stand-in (not rebuilt): the paths of the small bridge modules (CD keys
// and gifts, bulletins, game info, file upload). See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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
    /** The files uploaded, by id. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private SmallRoutes() {
    }

    static void register(GameServerStandIn server) {
        SmallRoutes routes = new SmallRoutes();
        server.route("POST", "/gsdk/cdkey/exchange", routes::cdKey);
        server.route("POST", "/gsdk/gift/exchange", routes::gift);
        server.route("GET", "/gsdk/notice/bulletins", SmallRoutes::bulletins);
        server.route("POST", "/gsdk/file/upload", routes::upload);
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

    /**
     * One page of the server's bulletins for the scene: two on the login scene (1), one in the game
     * (2), none elsewhere; each in the asked language, naming the server and the role when given,
     * shown from an hour ago for i days. No server_id: 400.
     */
    private static JsonObject bulletins(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String server = query.getOrDefault("server_id", "");
        if (server.isEmpty()) {
            throw new GameServerStandIn.BadRequest("server_id is required");
        }
        String scene = query.getOrDefault("scene", "0");
        int count = scene.equals("1") ? 2 : scene.equals("2") ? 1 : 0;
        String role = query.getOrDefault("role_id", "");
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", server + "-" + scene + "-" + i);
            notice.addProperty("priority", count - i + 1);
            notice.addProperty("scene", Integer.parseInt(scene));
            notice.addProperty("title", "Bulletin " + i + " of server " + server);
            notice.addProperty("content", "News " + i + " for " + (role.isEmpty() ? "all players" : "role " + role)
                    + " in " + query.getOrDefault("game_region", "") + "/" + query.getOrDefault("game_language", ""));
            notice.addProperty("frequency", 1);
            notice.addProperty("times", i);
            notice.addProperty("stick", i == 1);
            notice.addProperty("start_time", now - 3600);
            notice.addProperty("expire_time", now + 86400L * i);
            notice.addProperty("encoding", "text");
            notice.addProperty("language", query.getOrDefault("game_language", ""));
            list.add(notice);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_page", 1);
        data.addProperty("page_size", count);
        data.addProperty("current_page", 1);
        data.add("list", list);
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }

    /**
     * Keeps the body as the file of the type and scene; its id is the type, the scene and the
     * number of the upload. No type or an empty body: 400.
     */
    private synchronized JsonObject upload(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String type = query.getOrDefault("type", "");
        if (type.isEmpty() || body.length == 0) {
            throw new GameServerStandIn.BadRequest("type and a file are required");
        }
        String id = type + "-" + query.getOrDefault("scene", "") + "-" + (uploads.size() + 1);
        uploads.put(id, body);
        JsonObject data = new JsonObject();
        data.addProperty("file_id", id);
        data.addProperty("name", query.getOrDefault("name", ""));
        data.addProperty("size", body.length);
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }
}
