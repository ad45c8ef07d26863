/*
 * Gson model for one activity process: the activity and process ids, two URLs and a degrade value,
 * plus inGameId, which the JSON never fills.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ActivityProcess {
    @SerializedName("activity_id")
    public String activityId;
    @SerializedName("h5_url")
    public String h5Url;
    @SerializedName("degrade")
    public String degrade;
    @SerializedName("process_id")
    public String processId;
    @SerializedName("url")
    public String url;

    /**
     * 以下不是json data的字段信息
     * <p>
     * 游戏内部标志id
     */
    public String inGameId = "";

}
