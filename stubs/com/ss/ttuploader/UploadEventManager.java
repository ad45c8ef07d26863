// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The log of upload attempts (one JSON object each), taken out by the callers after an upload. */
public final class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private final List<JSONObject> events = new ArrayList<>();

    synchronized void add(String kind, String file, long errcode, long bytes, long elapsedMs) {
        JSONObject event = new JSONObject();
        try {
            event.put("kind", kind).put("file", file).put("result", errcode == 0 ? "success" : "fail")
                    .put("errcode", errcode).put("bytes", bytes).put("elapsed_ms", elapsedMs);
        } catch (JSONException ignored) {
        }
        events.add(event);
    }

    /** The image uploaders' events (both kinds of image uploader), removed from the log. */
    public synchronized JSONArray popAllImageEvents() {
        JSONArray taken = new JSONArray();
        for (Iterator<JSONObject> it = events.iterator(); it.hasNext(); ) {
            JSONObject event = it.next();
            if (event.optString("kind").startsWith("image")) {
                taken.put(event);
                it.remove();
            }
        }
        return taken;
    }

    /** Every event, removed from the log. */
    public synchronized JSONArray popAllEvents() {
        JSONArray taken = new JSONArray(events);
        events.clear();
        return taken;
    }
}
