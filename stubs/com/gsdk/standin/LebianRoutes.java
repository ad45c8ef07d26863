// Part of the game server stand-in (not rebuilt): the resource-update server that the update
// engine's stand-in asks for the current resource version and its files. See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/** GET /lebian/query: a channel's resource version (2; a client at or past it is up to date) and its files. */
final class LebianRoutes {
    static final int VERSION = 2;

    static void register(GameServerStandIn server) {
        LebianRoutes routes = new LebianRoutes();
        server.route("GET", "/lebian/query", routes::query);
    }

    private JsonObject query(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String channel = query.getOrDefault("channel", "");
        if (channel.isEmpty()) {
            throw new GameServerStandIn.BadRequest("channel is required");
        }
        int version = VERSION;
        int clientVersion;
        try {
            clientVersion = Integer.parseInt(query.getOrDefault("res_version", "0"));
        } catch (NumberFormatException e) {
            throw new GameServerStandIn.BadRequest("res_version must be a number");
        }
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/lebian/" + channel + "/" + version + "/";
        JsonArray list = new JsonArray();
        for (int k = 1; k <= 3; k++) {
            JsonObject file = new JsonObject();
            String path = "res" + k + ".bundle";
            long size = 20000 + GameServerStandIn.idFrom(channel + "/" + version + "/" + path) % 40000;
            file.addProperty("path", path);
            file.addProperty("size", size);
            file.addProperty("url", files + path + "?size=" + size);
            list.add(file);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", version);
        data.addProperty("client_version", clientVersion);
        data.add("files", list);
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }
}
