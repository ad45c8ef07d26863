// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

/** One HTTP request made from an interface method; it can be run once, now or in the background. */
public interface Call<T> {
    /** Sends the request on this thread; a network or parse error is thrown. */
    SsResponse<T> execute() throws Exception;

    /** Sends the request on a background thread and answers the callback on that thread. */
    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    Request request();
}
