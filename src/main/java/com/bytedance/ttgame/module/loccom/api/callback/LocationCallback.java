package com.bytedance.ttgame.module.loccom.api.callback;

/** One answer per request: the result, or a ResponseCode and its message. */
public interface LocationCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
