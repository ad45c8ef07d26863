// Part of the game server stand-in (not rebuilt): the paths of the download area's modules, the
// emoticon albums and the ad network's ad answer. See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** GET /gsdk/emoticon/albums and GET /gsdk/ad/load, each answer computed from its query. */
final class DownloadRoutes {
    static final int ALBUMS = 2;
    static final int EMOTICONS_PER_ALBUM = 3;

    /** Ads served so far; each fill gets the next number in its id. */
    private final AtomicLong adsServed = new AtomicLong();

    private DownloadRoutes() {
    }

    static void register(GameServerStandIn server) {
        DownloadRoutes routes = new DownloadRoutes();
        server.route("GET", "/gsdk/emoticon/albums", routes::albums);
        server.route("GET", "/gsdk/ad/load", routes::adLoad);
    }

    /**
     * The albums of the role on the server: album k (1..2) has id "{server_id}-k", and its
     * emoticons j (1..3) ids "{server_id}-k-j" and images /files/emoticon/{id}?size=512*j on the
     * asked host. No role_id or server_id: 400.
     */
    private JsonObject albums(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String role = query.getOrDefault("role_id", "");
        String server = query.getOrDefault("server_id", "");
        if (role.isEmpty() || server.isEmpty()) {
            throw new GameServerStandIn.BadRequest("role_id and server_id are required");
        }
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/emoticon/";
        JsonArray albums = new JsonArray();
        for (int k = 1; k <= ALBUMS; k++) {
            JsonObject album = new JsonObject();
            String albumId = server + "-" + k;
            album.addProperty("id", albumId);
            album.addProperty("name", "Album " + k + " of role " + role);
            JsonArray emoticons = new JsonArray();
            for (int j = 1; j <= EMOTICONS_PER_ALBUM; j++) {
                JsonObject emoticon = new JsonObject();
                String id = albumId + "-" + j;
                emoticon.addProperty("id", id);
                emoticon.addProperty("name", "Emoticon " + j);
                emoticon.addProperty("url", files + URLEncoder.encode(id, StandardCharsets.UTF_8) + "?size=" + 512 * j);
                emoticons.add(emoticon);
            }
            album.add("emoticons", emoticons);
            albums.add(album);
        }
        JsonObject data = new JsonObject();
        data.add("albums", albums);
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /**
     * An ad for the unit: a unit id starting with "nofill" gets no fill; otherwise a fill with the
     * next ad id, personalized only with consent, no age restriction and no do-not-sell, and for
     * format "rewarded" a reward of coins, 10 to 100 by the unit id. No unit_id: 400.
     */
    private JsonObject adLoad(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String unit = query.getOrDefault("unit_id", "");
        String format = query.getOrDefault("format", "interstitial");
        if (unit.isEmpty()) {
            throw new GameServerStandIn.BadRequest("unit_id is required");
        }
        JsonObject data = new JsonObject();
        data.addProperty("unit_id", unit);
        data.addProperty("format", format);
        data.addProperty("fill", !unit.startsWith("nofill"));
        if (!unit.startsWith("nofill")) {
            data.addProperty("ad_id", unit + "#" + adsServed.incrementAndGet());
            data.addProperty("personalized", "1".equals(query.get("consent")) && !"1".equals(query.get("age_restricted"))
                    && !"1".equals(query.get("do_not_sell")));
            data.addProperty("limited_data_use", query.getOrDefault("data_processing_options", "").startsWith("LDU"));
            if (format.equals("rewarded")) {
                data.addProperty("reward_label", "coins");
                data.addProperty("reward_amount", 10 * (1 + GameServerStandIn.idFrom(unit) % 10));
            }
        }
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }
}
