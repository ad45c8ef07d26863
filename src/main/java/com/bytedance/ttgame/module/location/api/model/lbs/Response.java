package com.bytedance.ttgame.module.location.api.model.lbs;

/** The POI server's answer: code 0 is success, with data where the call returns any. */
public class Response<T> {
    /**
     * Read data only when code is 0.
     */
    public int code;
    public String message;
    public T data;
}
