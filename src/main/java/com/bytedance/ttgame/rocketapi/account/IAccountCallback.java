package com.bytedance.ttgame.rocketapi.account;

/** The game's callback for an account call: its result on success or on failure. */
public interface IAccountCallback<T> {
    void onSuccess(T result);

    /**
     * Failure receives the same type T as success, not a separate error type.
     */
    void onFailed(T result);
}
