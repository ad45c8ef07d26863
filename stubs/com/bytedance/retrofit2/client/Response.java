// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2.client;

import java.util.List;

/** The HTTP answer as it came: final URL, status, reason phrase and headers. */
public class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;

    public Response(String url, int status, String reason, List<Header> headers) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }
}
