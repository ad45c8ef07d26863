// Part of the game server stand-in (not rebuilt): the React Native pages' paths (gumiho activities,
// badges, KV config, bundle package lists and the packages, invitation pre-binds). See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The game's RN activities (a catalogue kept here: scene, activity, in-game id, bundle channel,
 * badge type), the KV config, and each channel's package built from the catalogue. Badge counts are
 * computed for the asking role; pre-binds are kept.
 */
final class RnRoutes {
    /** The app id of the game these activities belong to where a query names none (aid): their URLs' scheme is snssdk<app id>. */
    static final String APP_ID = "1001";
    /** The invitation codes that the v2 pre-bind takes. */
    static final String INVITATION_CODE = "GM[A-Z0-9]{6}";
    static final String COMMON_CHANNEL = "common";
    static final int BUNDLE_MODE = 2;

    private static final class Activity {
        final String scene, id, inGameId, channel, badgeType;
        final boolean alwaysShowIcon, packaged;

        Activity(String scene, String id, String channel, String badgeType, boolean alwaysShowIcon, boolean packaged) {
            this.scene = scene;
            this.id = id;
            this.inGameId = "g" + id;
            this.channel = channel;
            this.badgeType = badgeType;
            this.alwaysShowIcon = alwaysShowIcon;
            this.packaged = packaged;
        }
    }

    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, String> cpConfig = new LinkedHashMap<>();
    /** Each pre-bind kept: "guest role|host open id or invitation code". */
    private final List<String> preBinds = new ArrayList<>();
    /** The accounts whose open ids a host of the v1 pre-bind must have. */
    private final AccountRoutes accounts;

    private RnRoutes(AccountRoutes accounts) {
        this.accounts = accounts;
        activities.add(new Activity("home_show", "1001", "sign", "1", false, true));
        activities.add(new Activity("war_end", "1002", "report", "0", false, true));
        activities.add(new Activity("icon_click", "1003", "lottery", "3", true, true));
        activities.add(new Activity("face_verify", "1005", "verify", "0", false, true));
        // An activity whose channel has no package: opening it fails as a missing bundle.
        activities.add(new Activity("invite", "1006", "invite", "1", false, false));
        cpConfig.put("daily_reward", "100");
        cpConfig.put("event_theme", "lantern");
    }

    static void register(GameServerStandIn server, AccountRoutes accounts) {
        RnRoutes routes = new RnRoutes(accounts);
        server.route("GET", "/gumiho/api/v2/rule/list", routes::ruleList);
        server.route("GET", "/gumiho/api/v2/notify/list", routes::notifyList);
        server.route("GET", "/gumiho/api/v1/config/get", routes::kvConfig);
        server.route("GET", "/gumiho/api/v1/activity/list", routes::activityList);
        server.route("GET", "/gumiho/api/v1/activity/list/v2", routes::activityList);
        server.route("GET", "/gumiho/api/v1/front/common", routes::frontCommon);
        server.route("GET", "/gumiho/api/v2/gecko_package", routes::packageList);
        server.route("GET", "/gumiho/package/*", routes::channelPackage);
        server.route("GET", "/grelationship/api/v1/invitation/code/regexp", (exchange, query, body) -> {
            JsonObject data = new JsonObject();
            data.addProperty("regexp", INVITATION_CODE);
            return answer(data);
        });
        server.route("POST", "/grelationship/api/v1/invitation/pre-bind", (exchange, query, body) -> routes.preBind(body, "host_gsdk_open_id"));
        server.route("POST", "/grelationship/api/v1/invitation/pre-bind/v2", (exchange, query, body) -> routes.preBind(body, "invitation_code"));
    }

    private static JsonObject answer(com.google.gson.JsonElement data) {
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** The app id of the query (aid), else APP_ID. */
    private static String appId(Map<String, String> query) {
        String aid = query.getOrDefault("aid", "");
        return aid.isEmpty() ? APP_ID : aid;
    }

    private static String url(Activity activity, String appId) {
        String params = "{\"ShowClose\":true,\"type\":\"" + activity.scene + "\"}";
        return "snssdk" + appId + "://rnpage?rctModule=" + activity.channel + "&rctModuleName=" + activity.channel
                + "&rctModuleParams=" + URLEncoder.encode(params, StandardCharsets.UTF_8);
    }

    /** The badge for the role: type "0" none, "1" a dot, "3" a number from 1 to 9 that differs by role. */
    private static JsonObject notify(Activity activity, String role) {
        JsonObject notify = new JsonObject();
        notify.addProperty("type", activity.badgeType);
        long count = "0".equals(activity.badgeType) ? 0
                : "3".equals(activity.badgeType) ? 1 + GameServerStandIn.idFrom(role + "|" + activity.id) % 9 : 1;
        notify.addProperty("count", String.valueOf(count));
        notify.addProperty("custom", activity.channel);
        return notify;
    }

    private JsonObject item(Activity activity, String role, String appId) {
        JsonObject item = new JsonObject();
        item.addProperty("activity_id", activity.id);
        item.addProperty("activity_url", url(activity, appId));
        item.addProperty("in_game_id", activity.inGameId);
        item.addProperty("gecko_channel_name", activity.channel);
        item.addProperty("always_show_icon", activity.alwaysShowIcon);
        item.add("notify", notify(activity, role));
        return item;
    }

    private static boolean inScene(Activity activity, Map<String, String> query) {
        String scene = query.getOrDefault("scene_id", "");
        return scene.isEmpty() || scene.equals(activity.scene);
    }

    /** The activities by scene ({scene: [activity…]}), of scene_id's scene only when it is given. */
    private JsonObject ruleList(HttpExchange exchange, Map<String, String> query, byte[] body) {
        JsonObject data = new JsonObject();
        for (Activity activity : activities) {
            if (inScene(activity, query)) {
                if (!data.has(activity.scene)) {
                    data.add(activity.scene, new JsonArray());
                }
                data.getAsJsonArray(activity.scene).add(item(activity, query.getOrDefault("role_id", ""), appId(query)));
            }
        }
        return answer(data);
    }

    /** The badges [{id, notify}], of scene_id's scene and of rule_id's activity when they are given. */
    private JsonObject notifyList(HttpExchange exchange, Map<String, String> query, byte[] body) {
        JsonArray data = new JsonArray();
        String rule = query.getOrDefault("rule_id", "");
        for (Activity activity : activities) {
            if (inScene(activity, query) && (rule.isEmpty() || rule.equals(activity.id))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", activity.id);
                item.add("notify", notify(activity, query.getOrDefault("role_id", "")));
                data.add(item);
            }
        }
        return answer(data);
    }

    private JsonObject kvConfig(HttpExchange exchange, Map<String, String> query, byte[] body) {
        JsonObject gsdk = new JsonObject();
        gsdk.addProperty("bundle_mode", String.valueOf(BUNDLE_MODE));
        JsonObject cp = new JsonObject();
        cpConfig.forEach(cp::addProperty);
        JsonObject data = new JsonObject();
        data.add("gsdkConfig", gsdk);
        data.add("cpConfig", cp);
        return answer(data);
    }

    /** {scenes: [{scene_id, scene_url, activities}]}, of scene_id's scene when it is given. */
    private JsonObject activityList(HttpExchange exchange, Map<String, String> query, byte[] body) {
        Map<String, JsonObject> scenes = new LinkedHashMap<>();
        for (Activity activity : activities) {
            if (inScene(activity, query)) {
                JsonObject scene = scenes.computeIfAbsent(activity.scene, id -> {
                    JsonObject s = new JsonObject();
                    s.addProperty("scene_id", id);
                    s.addProperty("scene_url", url(activity, appId(query)));
                    s.add("activities", new JsonArray());
                    return s;
                });
                scene.getAsJsonArray("activities").add(item(activity, query.getOrDefault("role_id", ""), appId(query)));
            }
        }
        JsonArray list = new JsonArray();
        scenes.values().forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("scenes", list);
        return answer(data);
    }

    private JsonObject frontCommon(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        JsonObject data = new JsonObject();
        data.addProperty("gecko_access_key", appId(query));
        try {
            data.addProperty("gecko_app_id", Integer.parseInt(appId(query)));
        } catch (NumberFormatException e) {
            throw new GameServerStandIn.BadRequest("aid must be a number");
        }
        data.addProperty("gecko_common_channel_name", COMMON_CHANNEL);
        return answer(data);
    }

    /** The bundle mode and the channels that have a package (the common one and each packaged activity's). */
    private JsonObject packageList(HttpExchange exchange, Map<String, String> query, byte[] body) {
        JsonArray list = new JsonArray();
        List<String> channels = new ArrayList<>();
        channels.add(COMMON_CHANNEL);
        for (Activity activity : activities) {
            if (activity.packaged && !channels.contains(activity.channel)) {
                channels.add(activity.channel);
            }
        }
        for (String channel : channels) {
            JsonObject item = new JsonObject();
            item.addProperty("gecko_channel_name", channel);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("mode", String.valueOf(BUNDLE_MODE));
        data.add("list", list);
        return answer(data);
    }

    /** A channel's package, a zip of <channel>.bundle and bundle.json; 404 for a channel without one. */
    private JsonObject channelPackage(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/gumiho/package/".length());
        String channel = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        boolean known = COMMON_CHANNEL.equals(channel);
        for (Activity activity : activities) {
            known |= activity.packaged && activity.channel.equals(channel);
        }
        if (!known) {
            GameServerStandIn.send(exchange, 404, "{\"message\":\"no package " + channel + "\"}");
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(channel + ".bundle"));
            zip.write(("// bundle " + channel + "\nAppRegistry.registerComponent('" + channel + "', () => Page);\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("bundle.json"));
            zip.write(("{\"name\":\"" + channel + "\",\"version\":\"1.0.0\"}").getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("game server stand-in: GET " + exchange.getRequestURI().getPath() + " -> 200 zip " + bytes.size() + " bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
        return null;
    }

    /**
     * Keeps the guest's bind to the host (or the code); the key field missing: 400. Code 1 for a
     * host open id that no user has (v1) or an invitation code that is not INVITATION_CODE (v2).
     */
    private synchronized JsonObject preBind(byte[] body, String keyField) throws GameServerStandIn.BadRequest {
        Map<String, String> form = GameServerStandIn.parseQuery(new String(body, StandardCharsets.UTF_8));
        String key = form.getOrDefault(keyField, "");
        if (key.isEmpty()) {
            throw new GameServerStandIn.BadRequest(keyField + " is required");
        }
        if (keyField.equals("invitation_code") ? !key.matches(INVITATION_CODE) : !accounts.hasOpenId(key)) {
            JsonObject answer = GameServerStandIn.success();
            answer.addProperty("code", 1);
            answer.addProperty("message", keyField + " " + key + " is not valid");
            return answer;
        }
        preBinds.add(form.getOrDefault("guest_role_id", form.getOrDefault("role_id", "")) + "|" + key);
        JsonObject data = new JsonObject();
        data.addProperty("binds", preBinds.size());
        return answer(data);
    }
}
