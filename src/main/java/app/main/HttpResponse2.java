/*
 * Read-only holder of an HTTP status code, a body as bytes and an optional header map, exposed
 * only through getters.
 */
package app.main;

import android.support.annotation.Nullable;

import java.util.Map;

public class HttpResponse2 {
    private int statusCode;
    private Map<String, String> headers;
    private byte[] body;

    /**
     * This constructor leaves headers null, which is why getHeaders is marked nullable and callers
     * must check it.
     */
    public HttpResponse2(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public HttpResponse2(int statusCode, Map<String, String> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }
}
