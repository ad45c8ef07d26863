// Part of the game server stand-in (not rebuilt): the rating and upgrade paths. See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The praise dialog's state and answers, the rating channels setting and the forced upgrade. The
 * operator's settings: gsdk.rating.channels (the channels on which the rating shows; unset, no
 * setting is sent) and gsdk.upgrade.version (the version that the server requires; unset, none).
 */
final class RatingRoutes {
    static final int STATE_SHOW = 100;
    static final int STATE_ANSWERED = 101;

    /** Each device's answer (good or bad), by "app|device". */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    static void register(GameServerStandIn server) {
        RatingRoutes routes = new RatingRoutes();
        server.route("GET", "/gsdk/rating/dialog_state", routes::dialogState);
        server.route("POST", "/gsdk/rating/dialog_result", routes::dialogResult);
    }

    /** The setting gsdk_rating_channel: a JSON list of {channel, market}, or null while the operator names none. */
    static String channelsSetting() {
        String channels = System.getProperty("gsdk.rating.channels", "");
        if (channels.isEmpty()) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (String channel : channels.split(",")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("channel", channel.trim());
            entry.addProperty("market", "com.android.vending");
            list.add(entry);
        }
        return list.toString();
    }

    /** 100 (show) until the device has answered the dialog, then 101. */
    private JsonObject dialogState(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        String device = query.getOrDefault("device_id", "");
        if (device.isEmpty()) {
            throw new GameServerStandIn.BadRequest("device_id is required");
        }
        String answer = answers.get(query.getOrDefault("app_id", "") + "|" + device);
        JsonObject data = new JsonObject();
        data.addProperty("state", answer == null ? STATE_SHOW : STATE_ANSWERED);
        data.addProperty("answer", answer == null ? "" : answer);
        JsonObject result = GameServerStandIn.success();
        result.addProperty("code", 0);
        result.add("data", data);
        return result;
    }

    /** Keeps the device's answer (form app_id, device_id, action good or bad). */
    private JsonObject dialogResult(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        Map<String, String> form = GameServerStandIn.parseQuery(new String(body, StandardCharsets.UTF_8));
        String device = form.getOrDefault("device_id", "");
        String action = form.getOrDefault("action", "");
        if (device.isEmpty() || !(action.equals("good") || action.equals("bad"))) {
            throw new GameServerStandIn.BadRequest("device_id and action good or bad are required");
        }
        answers.put(form.getOrDefault("app_id", "") + "|" + device, action);
        JsonObject result = GameServerStandIn.success();
        result.addProperty("code", 0);
        return result;
    }

    /** Whether version is below the required one, compared number by number (1.0 < 1.0.1 < 1.2). */
    static boolean below(String version, String required) {
        String[] have = version.split("\\.");
        String[] need = required.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? number(have[i]) : 0;
            int b = i < need.length ? number(need[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
