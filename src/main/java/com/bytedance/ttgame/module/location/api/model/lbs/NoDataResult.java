package com.bytedance.ttgame.module.location.api.model.lbs;

/** A POI request that succeeded with no data: the server's code and message. */
public class NoDataResult {
    /**
     * The request itself succeeded, unlike an ErrorRep; only the data is missing.
     */
    public int code;
    public String message;

    public NoDataResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
