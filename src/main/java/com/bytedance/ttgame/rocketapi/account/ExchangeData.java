package com.bytedance.ttgame.rocketapi.account;

import com.google.gson.annotations.SerializedName;

/** The open id and access token that an auth code is exchanged for. */
public class ExchangeData {
    /**
     * Gson maps the JSON keys sdk_open_id and access_token onto these two fields.
     */
    @SerializedName("sdk_open_id")
    public String sdkOpenId;
    @SerializedName("access_token")
    public String accessToken;
}
