package com.bytedance.ttgame.unity.util;

import com.google.gson.Gson;

/** Turns an object into the JSON text that Unity reads. */
public class JsonMapper {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
