package com.bytedance.ttgame.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/** A row of fusion_userinfo: the SDK user (open id, access token) issued for a channel user. */
@Entity(tableName = "fusion_userinfo")
public class FusionUserInfoData {
    /**
     * Keyed by channelUserId, so there is one row per channel user. Saving the same user again
     * meets the existing row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "channel_userId")
    public String channelUserId;
    @ColumnInfo(name = "sdkOpenId")
    public String sdkOpenId;
    @ColumnInfo(name = "accessToken")
    public String accessToken;
    /**
     * The time is kept as TEXT, not as a number.
     */
    @ColumnInfo(name = "create_time")
    public String createTime;
}
