// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Sends one file's bytes to the upload domain: POST {domain}/ttuploader/upload?object_type=T&file_name=N
 * with the credentials as headers. The domain may carry its scheme; otherwise https is used when
 * enabled, else http. The answer's data.store_uri names the stored object.
 */
final class UploadTransport {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    interface Progress {
        void sent(long done, long total);
    }

    /** A refused or failed upload; code is the server's code, else the HTTP status, else -1. */
    static final class Failure extends Exception {
        final long code;

        Failure(long code, String message) {
            super(message);
            this.code = code;
        }
    }

    static JSONObject send(String domain, boolean https, Map<String, String> headers, String objectType,
                           String fileName, byte[] data, int timeoutSeconds, int retries, Progress progress) throws Failure {
        if (domain == null || domain.isEmpty()) {
            throw new Failure(-1, "no upload domain");
        }
        String base = domain.contains("://") ? domain : (https ? "https://" : "http://") + domain;
        String url = base.replaceAll("/+$", "") + "/ttuploader/upload?object_type="
                + URLEncoder.encode(objectType == null ? "" : objectType, StandardCharsets.UTF_8)
                + "&file_name=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8);
        Request.Builder request = new Request.Builder().url(url).post(body(data, progress));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        OkHttpClient client = timeoutSeconds > 0
                ? CLIENT.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build() : CLIENT;
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            try (Response response = client.newCall(request.build()).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                JSONObject answer;
                try {
                    answer = new JSONObject(text);
                } catch (JSONException e) {
                    throw new Failure(response.code(), "answer is not JSON: " + response.code());
                }
                long code = answer.optLong("code", response.isSuccessful() ? 0 : response.code());
                if (!response.isSuccessful() || code != 0) {
                    throw new Failure(code != 0 ? code : response.code(), answer.optString("message"));
                }
                JSONObject result = answer.optJSONObject("data");
                return result == null ? new JSONObject() : result;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new Failure(-1, String.valueOf(last));
    }

    private static RequestBody body(byte[] data, Progress progress) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                int chunk = 64 * 1024;
                for (int off = 0; off < data.length; off += chunk) {
                    sink.write(data, off, Math.min(chunk, data.length - off));
                    progress.sent(Math.min(off + chunk, data.length), data.length);
                }
            }
        };
    }

    private UploadTransport() {
    }
}
