package com.bytedance.ttgame.module.share.api.depend;

import org.json.JSONObject;

/** The channels' keys (Twitter key and secret, TikTok client key, Messenger page id …). */
public interface ITTShareKeyConfig {
    /**
     * The keys of all channels share this one object and are looked up by name.
     */
    JSONObject getKeys();
}
