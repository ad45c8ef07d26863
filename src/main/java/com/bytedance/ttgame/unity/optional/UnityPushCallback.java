package com.bytedance.ttgame.unity.optional;

import android.content.Context;

import com.bytedance.ttgame.module.push.api.IPushCallback;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.unbridge.UNBridge;

import org.json.JSONObject;

/** Sends each push that arrives to the game, as the event "pushMessageReceived" {message: the push's JSON}. */
public class UnityPushCallback implements IPushCallback {
    /**
     * The game listens for this exact name, so it must match on both sides.
     */
    public static final String EVENT = "pushMessageReceived";
    private final Context context;

    public UnityPushCallback(Context context) {
        this.context = context;
        // The event is registered in the constructor, so it is known to the bridge before any push
        // can be sent.
        UNBridge.registerEvent(EVENT);
    }

    @Override
    public void onPushMessage(String message) {
        JSONObject data = new JSONObject();
        BaseModule.add(data, "message", message);
        UNBridge.sendEvent(EVENT, data);
    }
}
