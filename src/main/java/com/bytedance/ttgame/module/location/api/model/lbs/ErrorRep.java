package com.bytedance.ttgame.module.location.api.model.lbs;

/** A failed location or POI request: an ErrorCode ordinal and what went wrong. */
public class ErrorRep {
    /**
     * This is an ordinal, so it changes if ErrorCode's constants are reordered.
     */
    public int code;
    public String msg;

    public ErrorRep(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrorRep{code=" + code + ", msg='" + msg + "'}";
    }
}
