/*
 * Gson model for the notification list reply: a code, a message and a list of entries, each
 * pairing an id with a Notify that holds type, count and custom data.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NofitfyResponse {

    @Keep
    public class NotifyData {
        @SerializedName("id")
        public String id;
        @SerializedName("notify")
        public Notify notify;
    }

    @Keep
    public class Notify {
        @SerializedName("type")
        public String type; //type为0时，无类型;为1时，展示红点;为2时，展示过了时间变为红点;为3时，展示数字提示
        /**
         * The count arrives as a String, so callers must parse it before using it as a number.
         */
        @SerializedName("count")
        public String count; //count展示type类型的数量
        @SerializedName("custom")
        public String custom; //custom用于其他维度的数据
    }

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public List<NotifyData> data;
    @SerializedName("message")
    public String message;
}
