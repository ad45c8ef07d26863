package com.bytedance.ttgame.module.cdkey.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The server's answer to a gift exchange; data holds the gifts given on success. */
public class GMGiftExchangeResult {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        /**
         * SerializedName maps the server's snake_case keys onto these camelCase fields.
         */
        @SerializedName("activity_id")
        public String activityId;
        @SerializedName("process_id")
        public String processId;
        @SerializedName("gifts")
        public List<String> gifts;
    }
}
