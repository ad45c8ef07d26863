package com.bytedance.ttgame.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.callback.TTPanelItemsCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

import org.json.JSONObject;

/** What the share panel shows: the content, the panel's id and the callbacks. */
public class TTPanelContent {
    /**
     * All fields are public and mutable; unset ones stay null, or false for disableGetShareInfo.
     */
    public Activity activity;
    public TTShareModel shareContent;
    public String panelId;
    public String resourceId;
    public JSONObject data;
    public boolean disableGetShareInfo;
    public OnTTPanelActionCallback onPanelActionCallback;
    public TTPanelItemsCallback panelItemsCallback;
}
