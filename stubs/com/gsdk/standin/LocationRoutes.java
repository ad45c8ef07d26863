// Part of the game server stand-in (not rebuilt): the location paths, computed from each request.
// A small table of places stands for the server's geo data: IP lookups find the place whose
// address block holds the address, geocoding finds the place nearest to the point. The POI
// service keeps the reported points of each app's data sets in memory.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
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

    /** A place's names count within this distance of its point. */
    static final double PLACE_RADIUS_METERS = 50_000;

    /** Reported points: app id and data set, then primary key, then the point as reported. */
    private final Map<String, Map<String, JsonObject>> dataSets = new LinkedHashMap<>();
    /** The account sessions whose access tokens the POI requests carry. */
    private final AccountRoutes accounts;

    LocationRoutes(AccountRoutes accounts) {
        this.accounts = accounts;
    }

    void register(GameServerStandIn server) {
        server.route("GET", "/gsdk/misc/location/ipinfo", this::ipInfo);
        server.route("POST", "/location/geocode", this::geocode);
        server.route("POST", "/gsdk/lbs/poi/report", this::reportPoi);
        server.route("POST", "/gsdk/lbs/poi/near", this::nearPoi);
        server.route("POST", "/gsdk/lbs/poi/delete", this::deletePoi);
    }

    /** The app's location library settings (the `locationsdk` setting): what it collects and reports. */
    static JsonObject librarySettings() {
        JsonObject settings = new JsonObject();
        settings.addProperty("report_at_start", 1);
        settings.addProperty("report_poi_max", 1);
        settings.addProperty("report_interval_seconds", 600);
        settings.addProperty("report_device_info", 0);
        settings.addProperty("report_bss_max", 0);
        settings.addProperty("report_wifi_max", 5);
        settings.addProperty("report_gps", 1);
        settings.addProperty("report_device_info_at_start", 0);
        return settings;
    }

    /**
     * The address of the point in form field dwinfo (the library's encoding: URL-safe Base64 of the
     * JSON's bytes, each XORed with 0x9d): the place within PLACE_RADIUS_METERS, in the asked language.
     */
    private JsonObject geocode(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String dwinfo = GameServerStandIn.parseQuery(new String(body, StandardCharsets.UTF_8)).getOrDefault("dwinfo", "");
        JsonObject param;
        try {
            byte[] bytes = Base64.getUrlDecoder().decode(dwinfo);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= (byte) 0x9d;
            }
            param = GameServerStandIn.jsonBody(bytes);
        } catch (IllegalArgumentException e) {
            throw new GameServerStandIn.BadRequest("dwinfo is not encoded");
        }
        JsonObject point = param.getAsJsonObject("sys_location");
        if (point == null || !point.has("latitude") || !point.has("longitude")) {
            throw new GameServerStandIn.BadRequest("sys_location needs latitude and longitude");
        }
        double latitude = point.get("latitude").getAsDouble();
        double longitude = point.get("longitude").getAsDouble();
        String language = param.has("language") ? GameServerStandIn.text(param, "language") : "en";
        JsonObject data = new JsonObject();
        for (Place place : PLACES) {
            if (meters(latitude, longitude, place.latitude, place.longitude) <= PLACE_RADIUS_METERS) {
                JsonObject country = named(place.country, language, place);
                country.addProperty("code", place.countryCode);
                data.add("country", country);
                data.add("subdivision", named(place.subdivision, language, place));
                data.add("city", named(place.city, language, place));
                data.addProperty("is_disputed", false);
            }
        }
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject named(String[] names, String language, Place place) {
        JsonObject area = new JsonObject();
        area.addProperty("name", language.startsWith(place.language) ? names[0] : names[1]);
        area.addProperty("ascii_name", names[1]);
        area.addProperty("geoname_id", geoNameId(names[1]));
        return area;
    }

    /** Great-circle distance in meters. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The data set that a POI request names, for its app; a request without a token or data set is
     * refused, and null stands for an access token of no account session.
     */
    private Map<String, JsonObject> dataSet(JsonObject request) throws GameServerStandIn.BadRequest {
        if (GameServerStandIn.text(request, "accessToken").isEmpty()) {
            throw new GameServerStandIn.BadRequest("accessToken is required");
        }
        if (GameServerStandIn.text(request, "dataSet").isEmpty()) {
            throw new GameServerStandIn.BadRequest("dataSet is required");
        }
        if (!accounts.hasSession(GameServerStandIn.text(request, "accessToken"))) {
            return null;
        }
        return dataSets.computeIfAbsent(GameServerStandIn.text(request, "appId") + "/" + GameServerStandIn.text(request, "dataSet"),
                key -> new LinkedHashMap<>());
    }

    /** Keeps each reported point under its primary key, replacing one reported before. */
    private synchronized JsonObject reportPoi(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        JsonObject request = GameServerStandIn.jsonBody(body);
        Map<String, JsonObject> points = dataSet(request);
        if (points == null) {
            return tokenRefused();
        }
        JsonArray reported = request.getAsJsonArray("points");
        if (reported == null || reported.isEmpty()) {
            throw new GameServerStandIn.BadRequest("points are required");
        }
        for (int i = 0; i < reported.size(); i++) {
            JsonObject point = reported.get(i).getAsJsonObject();
            if (!point.has("latLng") || GameServerStandIn.text(point, "primaryKey").isEmpty()) {
                throw new GameServerStandIn.BadRequest("each point needs primaryKey and latLng");
            }
            points.put(GameServerStandIn.text(point, "primaryKey"), point);
        }
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        return answer;
    }

    /**
     * The data set's points whose distance from latLng lies between minDistance and maxDistance
     * and whose properties pass every filter (op "=" or "!="), nearest first, at most num.
     */
    private synchronized JsonObject nearPoi(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        JsonObject request = GameServerStandIn.jsonBody(body);
        Map<String, JsonObject> points = dataSet(request);
        if (points == null) {
            return tokenRefused();
        }
        JsonObject center = request.getAsJsonObject("latLng");
        if (center == null) {
            throw new GameServerStandIn.BadRequest("latLng is required");
        }
        double min = request.has("minDistance") ? request.get("minDistance").getAsDouble() : 0;
        double max = request.has("maxDistance") ? request.get("maxDistance").getAsDouble() : 0;
        int num = request.has("num") && !request.get("num").isJsonNull() ? request.get("num").getAsInt() : 0;
        JsonArray filters = request.has("filter") && request.get("filter").isJsonArray() ? request.getAsJsonArray("filter") : new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject point : points.values()) {
            JsonObject latLng = point.getAsJsonObject("latLng");
            double distance = meters(center.get("latitude").getAsDouble(), center.get("longitude").getAsDouble(),
                    latLng.get("latitude").getAsDouble(), latLng.get("longitude").getAsDouble());
            if (distance < min || distance > max || !passes(point, filters)) {
                continue;
            }
            JsonObject near = point.deepCopy();
            near.addProperty("distance", distance);
            found.add(near);
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject near : num > 0 && found.size() > num ? found.subList(0, num) : found) {
            list.add(near);
        }
        JsonObject data = new JsonObject();
        data.add("points", list);
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    private static boolean passes(JsonObject point, JsonArray filters) throws GameServerStandIn.BadRequest {
        JsonObject properties = point.has("properties") && point.get("properties").isJsonObject()
                ? point.getAsJsonObject("properties") : new JsonObject();
        for (int i = 0; i < filters.size(); i++) {
            JsonObject filter = filters.get(i).getAsJsonObject();
            boolean equal = GameServerStandIn.text(filter, "value").equals(GameServerStandIn.text(properties, GameServerStandIn.text(filter, "key")));
            String op = GameServerStandIn.text(filter, "op");
            if (op.equals("=")) {
                if (!equal) return false;
            } else if (op.equals("!=")) {
                if (equal) return false;
            } else {
                throw new GameServerStandIn.BadRequest("filter op must be = or !=");
            }
        }
        return true;
    }

    /** Removes the named points of the data set; a key it does not hold is code 1. */
    private synchronized JsonObject deletePoi(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        JsonObject request = GameServerStandIn.jsonBody(body);
        Map<String, JsonObject> points = dataSet(request);
        if (points == null) {
            return tokenRefused();
        }
        JsonArray keys = request.getAsJsonArray("primaryKeys");
        if (keys == null || keys.isEmpty()) {
            throw new GameServerStandIn.BadRequest("primaryKeys are required");
        }
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            if (points.remove(keys.get(i).getAsString()) == null) {
                missing.add(keys.get(i).getAsString());
            }
        }
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", missing.isEmpty() ? 0 : 1);
        if (!missing.isEmpty()) {
            answer.addProperty("message", "no points " + String.join(",", missing));
        }
        return answer;
    }

    private static JsonObject tokenRefused() {
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", AccountRoutes.TOKEN_NOT_MATCH);
        answer.addProperty("message", "access token is invalid");
        return answer;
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
