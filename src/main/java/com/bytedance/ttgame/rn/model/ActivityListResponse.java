/*
 * Gson model for an activity list reply: a code, a message, and a data object holding the list of
 * scenes.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ActivityListResponse {

    /**
     * Wraps the scenes array found under the data key.
     */
    @Keep
    public class ActivityList {
        @SerializedName("scenes")
        public List<Scene> scenes;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public ActivityList data;
    @SerializedName("message")
    public String message;
}
