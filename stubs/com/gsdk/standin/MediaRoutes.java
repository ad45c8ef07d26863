// Part of the game server stand-in (not rebuilt): the image paths of the media upload module,
// answered from the files that the upload domain (UploaderRoutes) keeps. See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out upload parameters (a credential of the upload domain and the image limits), reviews an
 * uploaded image for its image token, and answers image URLs for stored keys and reviewed tokens.
 */
class MediaRoutes {
    /** The limits the server sets: at most 1024 KB, and a long side at most twice the short one. */
    static final int MAX_IMAGE_KB = 1024;
    static final String IMAGE_RATIO = "2:1";
    static final String TEMPLATE = "~tplv-gsdk-image.image";

    private final UploaderRoutes uploads;
    /** reviewed image token -> the stored key of its image */
    private final Map<String, String> reviewed = new ConcurrentHashMap<>();

    MediaRoutes(GameServerStandIn server, UploaderRoutes uploads) {
        this.uploads = uploads;
        server.route("GET", "/gsdk/media/image/upload_params", (exchange, query, body) -> {
            String token = query.getOrDefault("image_token", "");
            if (token.isEmpty()) {
                return failure(-1001, "image_token is required");
            }
            return uploadParams(exchange, token);
        });
        server.route("GET", "/gsdk/media/image/upload_apply", (exchange, query, body) ->
                uploadParams(exchange, "device-" + query.getOrDefault("device_id", "")));
        server.route("POST", "/gsdk/media/image/review", (exchange, query, body) -> review(GameServerStandIn.jsonBody(body)));
        server.route("GET", "/gsdk/media/image/url", (exchange, query, body) -> {
            String url = url(exchange, query.getOrDefault("image_uuid", ""));
            if (url == null) {
                return failure(-1404, "no image " + query.getOrDefault("image_uuid", ""));
            }
            JsonObject data = new JsonObject();
            data.addProperty("image_url", url);
            return answer(data);
        });
        server.route("POST", "/gsdk/media/image/urls", (exchange, query, body) -> {
            JsonElement uuids = GameServerStandIn.jsonBody(body).get("image_uuids");
            if (uuids == null || !uuids.isJsonArray()) {
                throw new GameServerStandIn.BadRequest("image_uuids is required");
            }
            JsonObject mapping = new JsonObject();
            for (JsonElement uuid : uuids.getAsJsonArray()) {
                String url = url(exchange, uuid.getAsString());
                if (url != null) {
                    mapping.addProperty(uuid.getAsString(), url);
                }
            }
            return answer(mapping);
        });
    }

    private JsonObject uploadParams(HttpExchange exchange, String userKey) {
        JsonObject data = new JsonObject();
        data.addProperty("vcloud_token", uploads.issue(userKey));
        data.addProperty("vcloud_host", "http://" + exchange.getRequestHeaders().getFirst("Host"));
        data.addProperty("file_retry_count", 1);
        data.addProperty("slice_retry_count", 2);
        data.addProperty("slice_timeout", 40);
        data.addProperty("socket_num", 1);
        data.addProperty("max_fail_times", 30);
        data.addProperty("max_image_volumn", MAX_IMAGE_KB);
        data.addProperty("image_ratio", IMAGE_RATIO);
        data.addProperty("vcloud_template", TEMPLATE);
        data.addProperty("vcloud_cdn_host", exchange.getRequestHeaders().getFirst("Host"));
        return answer(data);
    }

    /** Passes an image that was uploaded here and whose bytes are a JPEG, PNG or WebP file. */
    private JsonObject review(JsonObject request) throws GameServerStandIn.BadRequest {
        String token = GameServerStandIn.text(request, "image_token");
        JsonObject info = request.getAsJsonObject("image_info");
        String key = info == null ? "" : GameServerStandIn.text(info, "image_uri");
        if (token.isEmpty() || key.isEmpty()) {
            throw new GameServerStandIn.BadRequest("image_token and image_info.image_uri are required");
        }
        byte[] file = uploads.file(key);
        if (file == null) {
            return failure(-1404, "no uploaded image " + key);
        }
        boolean image = startsWith(file, 0xFF, 0xD8, 0xFF) || startsWith(file, 0x89, 'P', 'N', 'G') || startsWith(file, 'R', 'I', 'F', 'F');
        if (image) {
            reviewed.put(token, key);
        }
        JsonObject data = new JsonObject();
        data.addProperty("review_result", image);
        return answer(data);
    }

    /** The CDN URL of a stored key, or of the image a reviewed token stands for; null if none. */
    private String url(HttpExchange exchange, String uuid) {
        String key = reviewed.getOrDefault(uuid, uuid);
        return uploads.file(key) == null ? null
                : "https://" + exchange.getRequestHeaders().getFirst("Host") + "/" + key + TEMPLATE;
    }

    private static boolean startsWith(byte[] bytes, int... prefix) {
        if (bytes.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((bytes[i] & 0xFF) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject answer(JsonObject data) {
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
