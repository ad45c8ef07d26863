/*
 * Gson model for one scene: its id, its URL and the activities offered in it. Each SceneActivity
 * carries two URLs, a degrade value, start and end strings, its process list, a Gecko channel
 * name, a SceneNotify badge and an icon flag. It also has an inGameId field that no JSON key
 * fills.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Scene {
    /**
     * Same fields as NofitfyResponse.Notify, but static, so it can be built without an enclosing
     * Scene.
     */
    public static class SceneNotify {
        @SerializedName("type")
        public String type; //type为0时，无类型;为1时，展示红点;为2时，展示过了时间变为红点;为3时，展示数字提示
        @SerializedName("count")
        public String count; //count展示type类型的数量
        @SerializedName("custom")
        public String custom; //custom用于其他维度的数据
    }

    public static class SceneActivity {
        @SerializedName("activity_id")
        public String activityId;
        @SerializedName("h5_url")
        public String h5Url;
        @SerializedName("activity_url")
        public String activityUrl;
        @SerializedName("degrade")
        public String degrade;
        /**
         * Start and end are kept as raw strings and are not parsed here.
         */
        @SerializedName("start")
        public String start;
        @SerializedName("end")
        public String end;
        /**
         * The elements are the top-level ActivityProcess model, so each entry also carries its own
         * inGameId.
         */
        @SerializedName("process_list")
        public List<ActivityProcess> processList;
        @SerializedName("gecko_channel_name")
        public String geckoChannelName;
        @SerializedName("notify")
        public SceneNotify notify;
        @SerializedName("always_show_icon")
        public boolean alwaysShowIcon; //用于控制活动入口仅在活动启动开始后展示，默认展示：false

        /**
         * 以下信息不是服务端返回的字段信息
         * <p>
         * 游戏内部标志id
         */
        public String inGameId = "";
    }

    @SerializedName("scene_id")
    public String sceneId;
    @SerializedName("scene_url")
    public String sceneUrl;
    @SerializedName("activities")
    public List<SceneActivity> activities;
}
