/*
 * Holds a login answer's fields, which Gson fills from their snake_case JSON keys through
 * @SerializedName. The class has only getters and no setters.
 */
package com.bytedance.ttgame.channel.account;

import com.google.gson.annotations.SerializedName;

/** The SDK's user that gsdk/account/login issues: the open id and access token for the channel's user. */
public class UserSdkData {
    @SerializedName("sdk_open_id")
    private String sdkOpenId;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("channel_uid")
    private String channelUid;
    @SerializedName("create_time")
    private String createTime;
    /**
     * A missing is_verified key leaves the default false.
     */
    @SerializedName("is_verified")
    private boolean verified;

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannel_uid() {
        return channelUid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isVerified() {
        return verified;
    }
}
