// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Response;

/** An HTTP answer with its body converted to the type the interface method names. */
public class SsResponse<T> {
    private final Response raw;
    private final T body;

    public SsResponse(Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    public T body() {
        return body;
    }

    public int code() {
        return raw.getStatus();
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    public java.util.List<com.bytedance.retrofit2.client.Header> headers() {
        return raw.getHeaders();
    }

    public Response raw() {
        return raw;
    }
}
