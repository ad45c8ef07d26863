package com.bytedance.ttgame.sdk.module.location.model;

import com.google.gson.annotations.SerializedName;

/** The IP lookup's answer: the server's code and message, and the location under "data". */
public class BaseResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * May be null, as when the answer has no data key; check the code first.
     */
    @SerializedName("data")
    private LocationBean locationBean;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }
}
