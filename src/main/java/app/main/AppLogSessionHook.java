/*
 * Overrides HookRegistry's GET, form POST and byte POST requests; each one builds its request with
 * the given headers, and execute runs it on the calling thread through one shared client and
 * returns the body as text.
 */
package app.main;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The default network client: plain HTTP requests whose answer body is returned as text. */
public class AppLogSessionHook extends HookRegistry {
    /**
     * One client for all calls, so connections are pooled across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public String requestGet(String url, Map<String, String> headers, RequestContext context) throws Exception {
        return execute(builder(url, headers).get());
    }

    @Override
    public String requestPost(String url, List<Pair<String, String>> fields, Map<String, String> headers, RequestContext context) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (fields != null) {
            for (Pair<String, String> field : fields) {
                // A null field value is sent as empty rather than dropped, so its key still
                // appears in the form body.
                form.add(field.first, field.second == null ? "" : field.second);
            }
        }
        return execute(builder(url, headers).post(form.build()));
    }

    @Override
    public String requestPostBytes(String url, byte[] body, Map<String, String> headers, RequestContext context) throws Exception {
        // A null body posts zero bytes as application/octet-stream.
        RequestBody requestBody = RequestBody.create(body == null ? new byte[0] : body, MediaType.parse("application/octet-stream"));
        return execute(builder(url, headers).post(requestBody));
    }

    private static Request.Builder builder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with a null key or value are skipped; header() replaces any earlier
                // value under the same name.
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder;
    }

    private static String execute(Request.Builder builder) throws IOException {
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            // Any status outside 200–299 becomes an IOException with its code, e.g. "HTTP 404";
            // try-with-resources closes the response on both paths.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }
}
