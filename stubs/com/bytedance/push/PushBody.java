// A small replacement for the push library's message model, written from the project's callers.
package com.bytedance.push;

import org.json.JSONObject;

/** A push message: its id, the URL it opens, the app's extra and the whole message as JSON. */
public class PushBody {
    public final long id;
    public final String open_url;
    public final String extra;
    public final JSONObject msgData;

    public PushBody(JSONObject msgData) {
        this.msgData = msgData;
        this.id = msgData.optLong("id", 0);
        this.open_url = msgData.optString("open_url", null);
        this.extra = msgData.optString("extra_str", null);
    }

    @Override
    public String toString() {
        return String.valueOf(msgData);
    }
}
