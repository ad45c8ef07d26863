package com.bytedance.ttgame.module.emoticon.api;

/** An emoticon call's outcome: code 0 and the data, or an error code and its message. */
public class Result<T> {
    /**
     * 0 on success. Otherwise one of EmoticonService's negative CODE_ values.
     */
    public int code;
    public String message;
    public T data;

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
