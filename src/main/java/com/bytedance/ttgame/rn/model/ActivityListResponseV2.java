/*
 * Gson model for an activity list reply that has the same shape as ActivityListResponse, with an
 * extra icon flag on the data object.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ActivityListResponseV2 {

    @Keep
    public class ActivityListV2 {
        @SerializedName("always_show_icon")
        public boolean always_show_icon; //默认是false
        /**
         * Each Scene carries its id, its URL and the activities shown for it.
         */
        @SerializedName("scenes")
        public List<Scene> scenes;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public ActivityListV2 data;
    @SerializedName("message")
    public String message;
}
