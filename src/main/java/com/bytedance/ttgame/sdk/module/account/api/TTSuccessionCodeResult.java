package com.bytedance.ttgame.sdk.module.account.api;

/** The account module's answer to a succession code call. */
public class TTSuccessionCodeResult {
    public int code;
    public String message;
    /**
     * Null unless filled. Do not assume a code is present just because the result is.
     */
    public TTSuccessionCodeInfo data;
}
