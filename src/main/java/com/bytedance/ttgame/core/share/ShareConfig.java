package com.bytedance.ttgame.core.share;

import org.json.JSONObject;

/** The config's shareConfig section: whether sharing is on, its app id, default panel and keys. */
public class ShareConfig {
    /**
     * When absent this is false, so sharing stays off.
     */
    public boolean enable;
    public String appId;
    public String panelId;
    public JSONObject keys;
}
