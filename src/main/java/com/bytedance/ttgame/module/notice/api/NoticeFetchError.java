package com.bytedance.ttgame.module.notice.api;

/** Why bulletins could not be fetched: the server's code and message, or -1 and the network's. */
public class NoticeFetchError extends Exception {
    private final int code;

    /**
     * The message is what getMessage returns.
     */
    public NoticeFetchError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
