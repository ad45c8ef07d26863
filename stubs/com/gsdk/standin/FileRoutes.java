// Part of the game server stand-in (not rebuilt): the binary file route that downloads, emoticon
// images and resource updates fetch, with byte ranges. See stubs/SERVER.md.
package com.gsdk.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * GET /files/{name}?size=N: N bytes (default 65536) computed from the name, so that the same
 * name and size always give the same bytes. A Range header "bytes=A-" or "bytes=A-B" gets 206
 * with that part; a range starting past the end gets 416.
 */
final class FileRoutes {
    static final int DEFAULT_SIZE = 65536;

    private FileRoutes() {
    }

    static void register(GameServerStandIn server) {
        server.route("GET", "/files/*", FileRoutes::file);
    }

    /** Byte {@code index} of the file {@code name}. */
    static byte byteAt(String name, long index) {
        return (byte) (name.hashCode() + index * 7 + (index >> 8));
    }

    private static com.google.gson.JsonObject file(HttpExchange exchange, Map<String, String> query, byte[] body)
            throws IOException, GameServerStandIn.BadRequest {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        long size;
        try {
            size = Long.parseLong(query.getOrDefault("size", String.valueOf(DEFAULT_SIZE)));
        } catch (NumberFormatException e) {
            throw new GameServerStandIn.BadRequest("size must be a number");
        }
        if (name.isEmpty() || size < 0) {
            throw new GameServerStandIn.BadRequest("a file name and a size of 0 or more are required");
        }
        long start = 0;
        long end = size - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            try {
                // A suffix range such as bytes=-500 fails to parse here and gets 400, where HTTP
                // would serve the last 500 bytes; a list of ranges also gets 400.
                start = Long.parseLong(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(bounds[1].trim()));
                }
            } catch (NumberFormatException e) {
                throw new GameServerStandIn.BadRequest("bad Range " + range);
            }
            if (start >= size || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                GameServerStandIn.send(exchange, 416, "{\"message\":\"range not satisfiable\"}");
                return null;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        System.out.println("game server stand-in: GET " + exchange.getRequestURI().getPath() + " -> " + status
                + " bytes " + start + "-" + end + "/" + size);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, end - start + 1 == 0 ? -1 : end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[8192];
            for (long at = start; at <= end; ) {
                int n = (int) Math.min(buffer.length, end - at + 1);
                for (int i = 0; i < n; i++) {
                    buffer[i] = byteAt(name, at + i);
                }
                out.write(buffer, 0, n);
                at += n;
            }
        }
        return null;
    }
}
