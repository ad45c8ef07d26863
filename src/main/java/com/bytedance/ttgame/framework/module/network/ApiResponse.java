package com.bytedance.ttgame.framework.module.network;

import android.support.annotation.Nullable;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;

/** What a LiveData API call gives: the answer's code and body, or why there was none. */
public class ApiResponse<T> {
    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final String errorMessage;
    @Nullable
    public final String logId;

    /** No answer came: the code is -1 and the message is the error's. */
    public ApiResponse(Throwable error) {
        code = -1;
        body = null;
        // Some throwables have no message, so toString is used instead, which still gives the
        // class name.
        errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
        logId = null;
    }

    /** The body is kept on an error status too, for the server's own code and message. */
    public ApiResponse(SsResponse<T> response) {
        code = response.code();
        body = response.body();
        // A non-2xx answer gives a message such as "HTTP 404 Not Found". A 2xx answer keeps it
        // null.
        errorMessage = response.isSuccessful() ? null : "HTTP " + code + " " + response.raw().getReason();
        String id = null;
        if (response.raw().getHeaders() != null) {
            // Header names are matched in any case, and the last x-tt-logid header wins.
            for (Header header : response.raw().getHeaders()) {
                if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                    id = header.getValue();
                }
            }
        }
        logId = id;
    }

    public boolean isSuccessful() {
        // The error constructor's -1 lies outside 200 to 299, so a request that got no answer is
        // never successful.
        return code >= 200 && code < 300;
    }
}
