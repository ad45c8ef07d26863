// Part of the game server stand-in (not rebuilt): the voice message paths. Upload credentials
// come from the uploader's domain (UploaderRoutes); a voice id (voice-1, voice-2 … in order) is
// issued for an uploaded file and then names it for its URL, its download and its recognition. See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class VoiceRoutes {
    private final UploaderRoutes uploads;
    /** voice id -> the uploader's key of its file */
    private final Map<String, String> voices = new ConcurrentHashMap<>();
    private final AtomicLong issued = new AtomicLong();

    VoiceRoutes(GameServerStandIn server, UploaderRoutes uploads) {
        this.uploads = uploads;
        server.route("GET", "/gsdk/media/voice_msg_token", this::token);
        server.route("POST", "/gsdk/media/voice_msg_info", this::info);
        server.route("GET", "/gsdk/media/voice_msg_url", this::url);
        server.route("GET", "/gsdk/media/voice_file/*", this::file);
        server.route("GET", "/gsdk/media/voice_recognize", this::recognize);
        server.route("POST", "/gsdk/media/asr", this::speech);
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static JsonObject answer(int code, String message, Object data) {
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data instanceof JsonObject) {
            answer.add("data", (JsonObject) data);
        } else if (data != null) {
            answer.addProperty("data", data.toString());
        }
        return answer;
    }

    /** Upload credentials for the asking device: this server's upload domain, a new credential and its user key. */
    private JsonObject token(HttpExchange exchange, Map<String, String> query, byte[] body) {
        String userKey = "voice-" + query.getOrDefault("device_id", "0");
        JsonObject data = new JsonObject();
        data.addProperty("domain", base(exchange));
        data.addProperty("auth", uploads.issue(userKey));
        data.addProperty("user_key", userKey);
        return answer(0, "success", data);
    }

    /** Registers an uploaded file (form field voice_id = its key) and issues its voice id. */
    private JsonObject info(HttpExchange exchange, Map<String, String> query, byte[] body) {
        Map<String, String> form = GameServerStandIn.parseQuery(new String(body, StandardCharsets.UTF_8));
        String key = form.getOrDefault("voice_id", "");
        if (uploads.file(key) == null) {
            return answer(-1103, "no uploaded file " + key, null);
        }
        String voiceId = "voice-" + issued.incrementAndGet();
        voices.put(voiceId, key);
        JsonObject data = new JsonObject();
        data.addProperty("voice_id", voiceId);
        return answer(0, "success", data);
    }

    private JsonObject url(HttpExchange exchange, Map<String, String> query, byte[] body) {
        String voiceId = query.getOrDefault("voice_id", "");
        if (!voices.containsKey(voiceId)) {
            return answer(-1103, "unknown voice " + voiceId, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("main_url", base(exchange) + "/gsdk/media/voice_file/" + voiceId);
        data.addProperty("backup_url", base(exchange) + "/gsdk/media/voice_file/" + voiceId + "?backup=1");
        return answer(0, "success", data);
    }

    /** The file as it was uploaded. */
    private JsonObject file(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = uploads.file(voices.get(path.substring(path.lastIndexOf('/') + 1)));
        if (bytes == null) {
            GameServerStandIn.send(exchange, 404, "{\"message\":\"no such voice\"}");
            return null;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }

    /**
     * The recognition service is not rebuilt: the text tells what the voice's WAV holds (its
     * length and loudness), in the target language's tag.
     */
    private JsonObject recognize(HttpExchange exchange, Map<String, String> query, byte[] body) {
        String voiceId = query.getOrDefault("voice_id", "");
        String language = query.getOrDefault("target_language", "");
        if (voiceId.isEmpty()) {
            return answer(-1001, "voice_id is required", null);
        }
        byte[] wav = uploads.file(voices.get(voiceId));
        if (wav == null) {
            return answer(-1103, "unknown voice " + voiceId, null);
        }
        if (!language.matches("[a-zA-Z]{2,3}([-_][a-zA-Z]+)?")) {
            return answer(-1501, "unsupported language " + language, null);
        }
        return answer(0, "success", describe(wav, language));
    }

    /** Speech recognition of the posted WAV for the cluster: {reqid, result:[{text}]}. */
    private JsonObject speech(HttpExchange exchange, Map<String, String> query, byte[] body) throws GameServerStandIn.BadRequest {
        String reqid = query.getOrDefault("reqid", "");
        if (reqid.isEmpty() || body.length < 44) {
            throw new GameServerStandIn.BadRequest("reqid and a WAV body are required");
        }
        JsonObject text = new JsonObject();
        text.addProperty("text", describe(body, query.getOrDefault("cluster", "")));
        com.google.gson.JsonArray result = new com.google.gson.JsonArray();
        result.add(text);
        JsonObject data = new JsonObject();
        data.addProperty("reqid", reqid);
        data.add("result", result);
        return answer(0, "success", data);
    }

    /** "LANG: S.S s of audio, level P%" from a 16-bit PCM WAV (header of 44 bytes). */
    static String describe(byte[] wav, String language) {
        ByteBuffer buffer = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int channels = wav.length >= 44 ? Math.max(1, buffer.getShort(22)) : 1;
        int rate = wav.length >= 44 ? Math.max(1, buffer.getInt(24)) : 16000;
        int samples = Math.max(0, (wav.length - 44) / 2);
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            double sample = buffer.getShort(44 + i * 2) / 32768.0;
            sum += sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        return String.format(Locale.ROOT, "%s: %.1f s of audio, level %d%%", language,
                samples / (double) (rate * channels), Math.round(rms * 100));
    }
}
