package com.bytedance.ttgame.unity.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns an object into the JSON text that Unity reads. */
public class JsonMapper {
    /**
     * One Gson serves every call, since Gson can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The same JSON as an object, for an answer that is the mapped object itself. */
    public static JSONObject toJsonObject(Object object) {
        try {
            return new JSONObject(toJson(object));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
