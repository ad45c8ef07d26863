package com.bytedance.ttgame.rocketapi.minors;

/** The answer to a minor's pay limit call. */
public interface IMinorsCallback {
    /**
     * The result arrives as a single string, not a parsed object.
     */
    void onSuccess(String result);

    void onFailed(int code, String message);
}
