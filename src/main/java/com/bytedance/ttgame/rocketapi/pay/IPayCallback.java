package com.bytedance.ttgame.rocketapi.pay;

/** The game's callback for a pay call. */
public interface IPayCallback<T> {
    void onSuccess(T result);

    /**
     * Failure receives the same type T as success.
     */
    void onFailed(T result);
}
