package com.bytedance.ttgame.sdk.module.account.pojo;

import com.google.gson.annotations.SerializedName;

/** Whether the visitor account is bound to a platform account, and to which. */
public class VisitorStatusInfo {
    /**
     * These default to false, 0 and null when the keys are missing from the answer.
     */
    @SerializedName("bind_status")
    public boolean bindStatus;
    @SerializedName("bind_type")
    public int bindType;
    @SerializedName("bind_user_id")
    public String bindUserId;
}
