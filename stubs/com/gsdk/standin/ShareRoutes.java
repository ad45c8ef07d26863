// Part of the game server stand-in (not rebuilt): the share server's paths, computed from each request.
// A panel belongs to the app whose id starts its panel id ("1001_game_share" is app 1001's panel).
package com.gsdk.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

class ShareRoutes {
    static void register(GameServerStandIn server) {
        server.route("GET", "/share_strategy/v1/info", ShareRoutes::shareInfo);
    }

    /** The share info of an app's panel; status 1 for a panel that is not the asking app's. */
    private static JsonObject shareInfo(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws GameServerStandIn.BadRequest {
        String aid = query.getOrDefault("aid", "");
        String panelId = query.getOrDefault("panel_id", "");
        if (aid.isEmpty()) {
            throw new GameServerStandIn.BadRequest("aid is required");
        }
        JsonObject answer = GameServerStandIn.success();
        if (!panelId.startsWith(aid + "_")) {
            answer.addProperty("status", 1);
            answer.addProperty("message", "panel " + panelId + " is not a panel of app " + aid);
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("panel_id", panelId);
        data.addProperty("resource_id", query.getOrDefault("resource_id", ""));
        data.addProperty("channel", query.getOrDefault("channel", ""));
        answer.addProperty("status", 0);
        answer.add("data", data);
        return answer;
    }
}
