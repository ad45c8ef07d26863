/*
 * Player and device details together with the process ids reached in each activity. The fields
 * have no SerializedName annotations, so any Gson mapping uses the field names exactly as written.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 轻量化营销活动数据
 */
@Keep
public class MarketActivityStatus {
    public String role_id;
    public String server_id;
    public String did;
    public List<ActivityProcess> activities; //登录态是有值
    public String open_id;
    public String access_token;

    //当前进程id
    @Keep
    public static class ActivityProcess {
        public String activity_id; //活动唯一键
        public List<String> process_ids;
    }
}
