// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2;

/** Gets the outcome of Call.enqueue: any HTTP answer, or the error that stopped the request. */
public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
