/*
 * Gathers crash tags and custom params in two insertion-ordered maps and attaches a copy of both
 * to every crash report, which goes out as one JSON event through AppLogNewUtils.onEventV3. The
 * add methods and the copy in reportCrash hold the same object lock, so a report never reads a map
 * while it is being updated. Entries are only added or replaced, never removed, so each one stays
 * on every later report.
 */
package com.bytedance.ttgame.module.crash.impl;

import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the game's crash tags and custom params; a reported crash goes through the event log as
 * the event EVENT with its reason, name, stack, filters and params and the tags and custom params
 * kept at that moment.
 */
public class CrashService implements ICrashService {
    public static final String EVENT = "game_crash";
    /**
     * Key under which addSceneTag stores the scene; a tag with that key passed to addTags
     * overwrites it, and the reverse also holds.
     */
    static final String SCENE_TAG = "scene";

    /**
     * Later puts with an existing key replace its value but keep its first insertion position.
     */
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, String> customParams = new LinkedHashMap<>();

    @Override
    public synchronized void addTags(Map<String, String> tags) {
        // A null map makes putAll throw NullPointerException.
        this.tags.putAll(tags);
    }

    @Override
    public synchronized void addCustomParams(Map<String, String> params) {
        customParams.putAll(params);
    }

    @Override
    public synchronized void addSceneTag(String scene) {
        // An empty scene is stored as an empty value; the key stays in the tags.
        tags.put(SCENE_TAG, scene);
    }

    @Override
    public void reportCrash(String reason, String name, String stack) {
        // Empty maps make filters and params appear as empty JSON objects rather than missing.
        reportCrash(reason, name, stack, Collections.emptyMap(), Collections.emptyMap());
    }

    @Override
    public void reportCrash(String reason, String name, String stack, Map<String, String> filters, Map<String, String> params) {
        JSONObject event = new JSONObject();
        try {
            event.put("reason", reason);
            event.put("name", name);
            event.put("stack", stack);
            // Null filters or params become empty objects, the same as the three-argument
            // overload.
            event.put("filters", new JSONObject(filters == null ? Collections.emptyMap() : filters));
            event.put("params", new JSONObject(params == null ? Collections.emptyMap() : params));
            // Only copying the shared maps needs the lock; new JSONObject(Map) copies the entries,
            // so later additions don't change this event.
            synchronized (this) {
                event.put("tags", new JSONObject(tags));
                event.put("custom", new JSONObject(customParams));
            }
        } catch (JSONException e) {
            // A JSONException surfaces to the caller as an unchecked IllegalArgumentException, and
            // no event is sent.
            throw new IllegalArgumentException(e);
        }
        // Logged after the lock is released, so a slow event log never blocks addTags or the other
        // add methods.
        AppLogNewUtils.onEventV3(EVENT, event);
    }
}
