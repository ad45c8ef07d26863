package com.bytedance.ttgame.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/** The server's answer to the cloud config request; code 0 with data is a success. */
@Keep
public class RequestCloudResponse {
    /**
     * Any code other than 0 is a failure, and data may then be absent.
     */
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    /**
     * Null when the answer has no data key, so check it before reading.
     */
    @SerializedName("data")
    public RequestCloudData data;
}
