package com.bytedance.ttgame.sdk.module.account.api;

/** The account module's login result: code 0 with the user, or the error. */
public class TTUserInfoResult {
    /**
     * 0 means success. Any other value, negative ones included, is an error described by message.
     */
    public int code;
    public String message;
    public TTUserInfo data;
}
