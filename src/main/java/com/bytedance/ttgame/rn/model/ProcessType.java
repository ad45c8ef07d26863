/*
 * Gson model for one process of an activity: its id and whether it is active.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ProcessType {
    @SerializedName("process_id")
    public String processId;
    @SerializedName("active")
    public boolean active;
}
