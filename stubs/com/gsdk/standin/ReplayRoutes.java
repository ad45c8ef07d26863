// Part of the game server stand-in (not rebuilt): the replay paths of the screen record service,
// keeping each user's uploaded videos. See stubs/SERVER.md (Replay).
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Videos by user (sdk_open_id, server_id, role_id): uploads, creative videos, the video list and the files. */
final class ReplayRoutes {
    static final int REWARD_SHOWN = 10;
    private static final int VIDEO_MAGIC = 0x47525631; // "GRV1", the recorder's video file

    private static final class Video {
        String owner;
        String aliasId;
        String videoId;
        String roundId;
        int videoType;
        byte[] bytes;
        boolean shown;
        long createTime;
    }

    private final List<Video> videos = new ArrayList<>();
    private long uploads;

    private ReplayRoutes() {
    }

    static void register(GameServerStandIn server) {
        ReplayRoutes routes = new ReplayRoutes();
        server.route("POST", "/gsdk/replay/video/upload", routes::upload);
        server.route("POST", "/gsdk/replay/creative", routes::creative);
        server.route("POST", "/gsdk/replay/video/show", routes::show);
        server.route("GET", "/gsdk/replay/video/list", routes::list);
        server.route("POST", "/gsdk/replay/video/delete", routes::delete);
        server.route("GET", "/gsdk/replay/file/*", routes::file);
        server.route("GET", "/gsdk/replay/cover/*", routes::file);
    }

    private static String owner(Map<String, String> query) {
        return query.getOrDefault("sdk_open_id", "") + "|" + query.getOrDefault("server_id", "") + "|" + query.getOrDefault("role_id", "");
    }

    /** Keeps the body (a video file) under the user and alias_id, replacing the one kept before. */
    private JsonObject upload(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String alias = query.getOrDefault("alias_id", "");
        if (alias.isEmpty()) {
            throw new GameServerStandIn.BadRequest("alias_id is required");
        }
        int type;
        try {
            type = Integer.parseInt(query.getOrDefault("video_type", "1"));
        } catch (NumberFormatException e) {
            throw new GameServerStandIn.BadRequest("video_type must be a number");
        }
        return answer(exchange, 0, "success", List.of(keep(query, alias, type, body, false)));
    }

    /** The round's creative video (type 2, alias "{round_id}-creative"), made from the uploaded recording; shown at once with show_on_list=true. */
    private JsonObject creative(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String round = query.getOrDefault("round_id", "");
        if (round.isEmpty()) {
            throw new GameServerStandIn.BadRequest("round_id is required");
        }
        return answer(exchange, 0, "success", List.of(keep(query, round + "-creative", 2, body, Boolean.parseBoolean(query.get("show_on_list")))));
    }

    private synchronized Video keep(Map<String, String> query, String alias, int type, byte[] body, boolean shown) throws GameServerStandIn.BadRequest {
        if (body.length < 16 || ByteBuffer.wrap(body).getInt() != VIDEO_MAGIC) {
            throw new GameServerStandIn.BadRequest("the body is not a video file");
        }
        Video video = new Video();
        video.owner = owner(query);
        video.aliasId = alias;
        video.roundId = query.getOrDefault("round_id", "");
        video.videoType = type;
        video.bytes = body;
        video.shown = shown;
        video.createTime = System.currentTimeMillis() / 1000;
        video.videoId = "v" + GameServerStandIn.idFrom(video.owner + "|" + alias + "|" + ++uploads);
        videos.removeIf(each -> each.owner.equals(video.owner) && each.aliasId.equals(alias));
        videos.add(video);
        return video;
    }

    /** Shows the user's videos of round_id on the list (each earns REWARD_SHOWN); code 1 when the round has none. */
    private synchronized JsonObject show(HttpExchange exchange, Map<String, String> query, byte[] body) {
        List<Video> round = new ArrayList<>();
        for (Video video : videos) {
            if (video.owner.equals(owner(query)) && video.roundId.equals(query.getOrDefault("round_id", ""))) {
                video.shown = true;
                round.add(video);
            }
        }
        return round.isEmpty() ? answer(exchange, 1, "no video of round " + query.get("round_id"), round)
                : answer(exchange, 0, "success", round);
    }

    /** A page (from 1, default size 10) of the user's videos, newest first; balance is the rewards of them all. */
    private synchronized JsonObject list(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        int page;
        int size;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            size = Integer.parseInt(query.getOrDefault("page_size", "10"));
            size = size < 1 ? 10 : size;
        } catch (NumberFormatException e) {
            throw new GameServerStandIn.BadRequest("page and page_size are numbers");
        }
        List<Video> own = new ArrayList<>();
        long balance = 0;
        for (int i = videos.size() - 1; i >= 0; i--) {
            if (videos.get(i).owner.equals(owner(query))) {
                own.add(videos.get(i));
                balance += videos.get(i).shown ? REWARD_SHOWN : 0;
            }
        }
        JsonArray list = new JsonArray();
        for (Video video : own.subList(Math.min(own.size(), (page - 1) * size), Math.min(own.size(), page * size))) {
            JsonObject item = new JsonObject();
            item.addProperty("g_aid", video.aliasId);
            item.addProperty("share_id", shareId(video));
            item.addProperty("v_id", video.videoId);
            item.addProperty("play_url", url(exchange, "file", video));
            item.addProperty("video_type", video.videoType);
            item.addProperty("cover_url", url(exchange, "cover", video));
            item.addProperty("reward", video.shown ? REWARD_SHOWN : 0);
            item.addProperty("is_shared", video.shown);
            item.addProperty("create_time", video.createTime);
            item.addProperty("round_id", video.roundId);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", balance);
        data.addProperty("current_page", page);
        data.addProperty("total_page_count", (own.size() + size - 1) / size);
        data.addProperty("total_video_count", own.size());
        data.add("video_list", list);
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    /** Deletes the user's video of alias_id; code 1 when the user has none. */
    private synchronized JsonObject delete(HttpExchange exchange, Map<String, String> query, byte[] body) {
        String alias = query.getOrDefault("alias_id", "");
        boolean removed = videos.removeIf(video -> video.owner.equals(owner(query)) && video.aliasId.equals(alias));
        return removed ? answer(exchange, 0, "success", List.of()) : answer(exchange, 1, "no video " + alias, List.of());
    }

    /** GET /gsdk/replay/file/{video_id}: the video file; /cover/{video_id}: its first frame (JPEG). Unknown: 404. */
    private synchronized JsonObject file(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        for (Video video : videos) {
            if (video.videoId.equals(id)) {
                byte[] bytes = video.bytes;
                String type = "video/x-grv";
                if (path.contains("/cover/")) {
                    // The first frame: after the 16-byte header, its time (8 bytes) and length (4 bytes).
                    bytes = bytes.length < 28 ? new byte[0] : Arrays.copyOfRange(bytes, 28, 28 + ByteBuffer.wrap(bytes).getInt(24));
                    type = "image/jpeg";
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return null;
            }
        }
        GameServerStandIn.send(exchange, 404, "{\"message\":\"no video " + id + "\"}");
        return null;
    }

    private static String shareId(Video video) {
        return "s" + GameServerStandIn.idFrom("share|" + video.videoId);
    }

    private static String url(HttpExchange exchange, String kind, Video video) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/gsdk/replay/" + kind + "/" + video.videoId;
    }

    /** {code, message, data: [the videos]}. */
    private static JsonObject answer(HttpExchange exchange, int code, String message, List<Video> videos) {
        JsonArray data = new JsonArray();
        for (Video video : videos) {
            JsonObject item = new JsonObject();
            item.addProperty("alias_id", video.aliasId);
            item.addProperty("video_id", video.videoId);
            item.addProperty("share_id", shareId(video));
            item.addProperty("video_url", url(exchange, "file", video));
            item.addProperty("cover_url", url(exchange, "cover", video));
            item.addProperty("video_type", video.videoType);
            data.add(item);
        }
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        return answer;
    }
}
