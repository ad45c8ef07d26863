// Part of the game server stand-in (not rebuilt): the location paths, computed from each request.
// A small table of places stands for the server's geo data: IP lookups find the place whose
// address block holds the address, geocoding finds the place nearest to the point.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;

class LocationRoutes {
    /** A place of the table: its address block (documentation ranges), names and point. */
    static final class Place {
        final String block;
        final String language;
        final String countryCode;
        final String[] country;
        final String[] subdivision;
        final String[] city;
        final double latitude;
        final double longitude;

        /** Each name is {local name, ASCII name}. */
        Place(String block, String language, String countryCode, String[] country, String[] subdivision,
              String[] city, double latitude, double longitude) {
            this.block = block;
            this.language = language;
            this.countryCode = countryCode;
            this.country = country;
            this.subdivision = subdivision;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    static final List<Place> PLACES = List.of(
            new Place("192.0.2.", "en", "SG", new String[]{"Singapore", "Singapore"},
                    new String[]{"Central Singapore", "Central Singapore"}, new String[]{"Singapore", "Singapore"}, 1.2897, 103.8501),
            new Place("198.51.100.", "fr", "FR", new String[]{"France", "France"},
                    new String[]{"Île-de-France", "Ile-de-France"}, new String[]{"Paris", "Paris"}, 48.8534, 2.3488),
            new Place("203.0.113.", "ja", "JP", new String[]{"日本", "Japan"},
                    new String[]{"東京都", "Tokyo"}, new String[]{"東京", "Tokyo"}, 35.6895, 139.6917));

    void register(GameServerStandIn server) {
        server.route("GET", "/gsdk/misc/location/ipinfo", this::ipInfo);
    }

    /** The place of the asked IP (else of the caller's address); data is empty for an address outside the table. */
    private JsonObject ipInfo(HttpExchange exchange, Map<String, String> query, byte[] body) {
        String ip = query.getOrDefault("IP", "");
        if (ip.isEmpty()) {
            ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        String language = query.getOrDefault("ISOLanguage", "en");
        JsonObject data = new JsonObject();
        for (Place place : PLACES) {
            if (ip.startsWith(place.block)) {
                data.add("Country", area(place.country, language, place));
                data.get("Country").getAsJsonObject().addProperty("Code", place.countryCode);
                JsonArray subdivisions = new JsonArray();
                subdivisions.add(area(place.subdivision, language, place));
                data.add("Subdivisions", subdivisions);
                data.add("City", area(place.city, language, place));
            }
        }
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** Name in the asked language where it is the place's own, else the ASCII name; a GeoName id from the ASCII name. */
    static JsonObject area(String[] names, String language, Place place) {
        JsonObject area = new JsonObject();
        area.addProperty("GeoNameID", geoNameId(names[1]));
        area.addProperty("ASCIName", names[1]);
        area.addProperty("Name", language.startsWith(place.language) ? names[0] : names[1]);
        return area;
    }

    static int geoNameId(String name) {
        return Math.floorMod(name.hashCode(), 10_000_000);
    }
}
