/*
 * Holds one entry of the user's video list as Gson reads it from the server's JSON. Each
 * @SerializedName maps a server key to its field. reward has no annotation, so Gson reads it from
 * the key "reward". The fields have only getters, so an instance is filled by deserialization and
 * then read. A key absent from the JSON leaves its field null, 0 or false.
 */
package com.bytedance.ttgame.module.screenrecord.api;

import com.google.gson.annotations.SerializedName;

/** A video of the user's list on the game server, as the server names its fields. */
public class VideoInfo {
    @SerializedName("g_aid")
    private String aID;
    @SerializedName("share_id")
    private String shareId;
    @SerializedName("v_id")
    private String vID;
    @SerializedName("play_url")
    private String playUrl;
    @SerializedName("video_type")
    private int videoType;
    @SerializedName("cover_url")
    private String coverUrl;
    private long reward;
    @SerializedName("is_shared")
    private boolean isShared;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("round_id")
    private String roundId;

    public String getaID() {
        return aID;
    }

    public String getShareId() {
        return shareId;
    }

    public String getvID() {
        return vID;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getReward() {
        return reward;
    }

    public boolean isShared() {
        return isShared;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRoundId() {
        return roundId;
    }
}
