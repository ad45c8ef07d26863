package com.bytedance.ttgame.sdk.module.account.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The account server's answer: code 0 on success, else the error code and message. */
public class BaseResponse implements Serializable {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    /**
     * Any nonzero code is a failure. An answer with no code field reads as 0 and counts as
     * success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
