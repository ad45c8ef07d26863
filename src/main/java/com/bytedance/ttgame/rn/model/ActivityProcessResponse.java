/*
 * Gson model for the two-player activity reply: a code, a message and a list of activities, each
 * with its id and its processes.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ActivityProcessResponse {

    @Keep
    public class ActivityList {
        @SerializedName("activity_id")
        public String activityId;
        /**
         * Each ProcessType pairs a process id with whether that process is active.
         */
        @SerializedName("processes")
        public List<ProcessType> processes;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public List<ActivityList> data;
    @SerializedName("message")
    public String message;
}
