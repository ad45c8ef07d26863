/*
 * A mutable holder for a server reply. code, message and ttLogId each have a getter and setter
 * pair, while data has only getData, so nothing in this class assigns it.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.channel.account.UserSdkData;

/** The game server's answer to gsdk/account/login: code, message and the SDK's user. */
public class SdkUserInfo {
    private int code;
    private String message;
    private String ttLogId;
    private UserSdkData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTtLogId() {
        return ttLogId;
    }

    public void setTtLogId(String ttLogId) {
        this.ttLogId = ttLogId;
    }

    public UserSdkData getData() {
        return data;
    }
}
