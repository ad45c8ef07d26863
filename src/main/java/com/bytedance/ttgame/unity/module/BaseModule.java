/*
 * Shared base for the bridge modules: a common log tag, one shared Gson instance and helpers that
 * put values into a JSONObject. The helpers are called on the result objects that modules send
 * back through the bridge.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.unbridge.IBridgeModule;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseModule extends IBridgeModule {
    String TAG = "SdkInteraction";
    Gson GSON = new Gson();

    /**
     * Each overload swallows JSONException and only prints the stack trace. On failure the key is
     * simply absent from the object, and the caller carries on without knowing.
     */
    static void add(JSONObject obj, String key, int value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void add(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void add(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
