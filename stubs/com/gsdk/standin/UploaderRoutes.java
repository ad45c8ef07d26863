// Part of the game server stand-in (not rebuilt): the upload domain that the uploader
// replacement (com.ss.ttuploader) sends files to. See stubs/SERVER.md.
package com.gsdk.standin;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the uploaded files by their key. An upload must carry a credential that this server
 * issued (Authorization, or X-Upload-Token) for the user key it names; else it is refused with
 * HTTP 401 and code 10401.
 */
class UploaderRoutes {
    /** credential -> the user key it was issued for */
    private final Map<String, String> credentials = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong uploads = new AtomicLong();

    UploaderRoutes(GameServerStandIn server) {
        server.route("POST", "/ttuploader/upload", (exchange, query, body) -> {
            String credential = exchange.getRequestHeaders().getFirst("Authorization");
            if (credential == null) {
                credential = exchange.getRequestHeaders().getFirst("X-Upload-Token");
            }
            String userKey = credential == null ? null : credentials.get(credential);
            String askedKey = exchange.getRequestHeaders().getFirst("X-User-Key");
            if (userKey == null || (askedKey != null && !askedKey.equals(userKey))) {
                GameServerStandIn.send(exchange, 401, "{\"code\":10401,\"message\":\"credential not issued by this server\"}");
                return null;
            }
            if (body.length == 0) {
                throw new GameServerStandIn.BadRequest("empty file");
            }
            String type = query.getOrDefault("object_type", "file");
            String key = type + "/" + GameServerStandIn.idFrom(userKey + "|" + query.get("file_name") + "|" + uploads.incrementAndGet());
            files.put(key, body);
            JsonObject data = new JsonObject();
            data.addProperty("store_uri", key);
            data.addProperty("size", body.length);
            data.addProperty("md5", md5(body));
            JsonObject answer = GameServerStandIn.success();
            answer.addProperty("code", 0);
            answer.add("data", data);
            return answer;
        });
    }

    /** A new credential for the user key, good for uploads. */
    String issue(String userKey) {
        String credential = "upload-" + GameServerStandIn.idFrom(userKey + "|" + System.nanoTime());
        credentials.put(credential, userKey);
        return credential;
    }

    /** The bytes uploaded under the key, or null. */
    byte[] file(String key) {
        return key == null ? null : files.get(key);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
