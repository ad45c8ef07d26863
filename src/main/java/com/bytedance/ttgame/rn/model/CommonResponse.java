/*
 * Gson model for the common bundle reply, whose data holds the Gecko access key, app id and common
 * channel name.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CommonResponse {

    @SerializedName("data")
    public GeckoMessage data;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    @Keep
    public class GeckoMessage {
        @SerializedName("gecko_access_key")
        public String geckoAccessKey;
        /**
         * Parsed as an int, so a non-numeric gecko_app_id in the JSON makes the whole parse fail.
         */
        @SerializedName("gecko_app_id")
        public int geckoAppId;
        @SerializedName("gecko_common_channel_name")
        public String geckoCommonChannelName;
    }

}
