// Part of the game server stand-in (not rebuilt): the paths of the small bridge modules (CD keys
// and gifts, bulletins, game info, file upload). See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The small modules' paths, each answer computed from its request and the exchanges kept. */
final class SmallRoutes {
    static final int CODE_INVALID_CDKEY = 40001;
    static final int CODE_CDKEY_USED = 40002;
    static final int CODE_GIFT_TAKEN = 40003;
    static final int ZONES = 2;
    static final int SERVERS_PER_ZONE = 2;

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
        server.route("GET", "/gsdk/gameinfo/server_list", (exchange, query, body) -> data("zoneList", zones(exchange, query)));
        server.route("GET", "/gsdk/gameinfo/role_list", (exchange, query, body) -> data("roleList", roles(query)));
        server.route("GET", "/gsdk/gameinfo/server_role_list", (exchange, query, body) -> {
            JsonObject answer = data("serverList", zones(exchange, query));
            answer.getAsJsonObject("data").add("roleList", roles(query));
            return answer;
        });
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
     * The valid CD keys, from the setting gsdk.standin.cdkeys (comma separated); each can be
     * exchanged once by each role. No role_id or server_id: 400.
     */
    private synchronized JsonObject cdKey(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        Map<String, String> form = form(body);
        String key = form.getOrDefault("cd_key", "");
        String role = form.getOrDefault("role_id", "");
        if (role.isEmpty() || form.getOrDefault("server_id", "").isEmpty()) {
            throw new GameServerStandIn.BadRequest("role_id and server_id are required");
        }
        if (key.isEmpty() || !Arrays.asList(System.getProperty("gsdk.standin.cdkeys", "").split(",")).contains(key)) {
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

    private static JsonObject data(String key, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(key, list);
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }

    /**
     * ZONES zones of SERVERS_PER_ZONE servers for the game version: server k of zone z has id
     * z*100+k, opened k days ago, and is pinged at this server's own loopback address. No
     * game_version: 400.
     */
    private static JsonArray zones(HttpExchange exchange, Map<String, String> query) throws GameServerStandIn.BadRequest {
        String version = query.getOrDefault("game_version", "");
        if (version.isEmpty()) {
            throw new GameServerStandIn.BadRequest("game_version is required");
        }
        String pingAddr = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        long now = System.currentTimeMillis() / 1000;
        JsonArray zones = new JsonArray();
        for (int z = 1; z <= ZONES; z++) {
            JsonArray servers = new JsonArray();
            for (int k = 1; k <= SERVERS_PER_ZONE; k++) {
                int id = z * 100 + k;
                JsonObject server = new JsonObject();
                server.addProperty("serverId", String.valueOf(id));
                server.addProperty("serverName", "Server " + id);
                server.addProperty("serverType", 1);
                server.add("ttsEntryList", new JsonArray());
                server.addProperty("pingAddr", pingAddr);
                server.add("serverIcons", new JsonArray());
                server.addProperty("opStatus", k == 1 ? 1 : 2);
                server.addProperty("realServerId", id);
                server.addProperty("isMerged", false);
                server.addProperty("onlineLoad", (int) Math.floorMod(GameServerStandIn.idFrom(version + id), 100L));
                server.addProperty("extraInfo", "game version " + version);
                server.add("dataCenterEntryInfos", new JsonArray());
                JsonArray tags = new JsonArray();
                JsonObject tag = new JsonObject();
                tag.addProperty("value", k == SERVERS_PER_ZONE ? 1 : 0);
                tag.addProperty("name", k == SERVERS_PER_ZONE ? "new" : "");
                tags.add(tag);
                server.add("tags", tags);
                server.addProperty("openTimestamp", now - 86400L * k);
                server.add("extraKV", new JsonObject());
                server.addProperty("time", 0);
                server.addProperty("entry", "game-" + id);
                servers.add(server);
            }
            JsonObject zone = new JsonObject();
            zone.addProperty("name", "Zone " + z);
            zone.addProperty("zoneId", z);
            zone.addProperty("channelId", query.getOrDefault("channel", ""));
            zone.addProperty("extraInfo", "");
            zone.add("extraKV", new JsonObject());
            zone.add("serverList", servers);
            zones.add(zone);
        }
        return zones;
    }

    /**
     * The player's roles (sdk_open_id, else the device_id): one on the first server of each zone,
     * id and level from a hash of the player and the server. Neither id: no roles.
     */
    private static JsonArray roles(Map<String, String> query) {
        String player = query.getOrDefault("sdk_open_id", "");
        if (player.isEmpty()) {
            player = query.getOrDefault("device_id", "");
        }
        JsonArray roles = new JsonArray();
        for (int z = 1; z <= ZONES && !player.isEmpty(); z++) {
            int server = z * 100 + 1;
            long hash = GameServerStandIn.idFrom(player + "|" + server);
            JsonObject role = new JsonObject();
            role.addProperty("roleId", "role-" + hash % 1_000_000);
            role.addProperty("name", "Hero" + hash % 1000);
            role.addProperty("level", String.valueOf(1 + hash % 60));
            role.addProperty("realServerId", server);
            role.addProperty("serverName", "Server " + server);
            role.addProperty("loginTime", System.currentTimeMillis() / 1000 - 3600L * z);
            role.addProperty("avatarUrl", "");
            role.addProperty("job", z == 1 ? "warrior" : "mage");
            role.addProperty("extra", "");
            roles.add(role);
        }
        return roles;
    }
}
