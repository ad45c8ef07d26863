package optional.im;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the IM client for the SDK's event log: "im_" and its category and event (or service)
 * as the name, and its parameters; report() sends it.
 */
public class EventTracker {
    private String category = "";
    private String name = "";
    private final JSONObject params = new JSONObject();

    /**
     * Both factories build a new tracker on each call, so events never share parameters.
     */
    public static EventTracker getInstance() {
        return new EventTracker();
    }

    public static EventTracker newEvent() {
        return new EventTracker();
    }

    public EventTracker category(String category) {
        this.category = category;
        return this;
    }

    public EventTracker event(String name) {
        this.name = name;
        return this;
    }

    /**
     * Sets the same field as event(); whichever is called last names the event.
     */
    public EventTracker service(String name) {
        this.name = name;
        return this;
    }

    public EventTracker param(String key, Object value) {
        return put(key, value);
    }

    public EventTracker put(String key, Object value) {
        try {
            // A Throwable is stored as its String.valueOf text, which JSON can hold.
            params.put(key, value instanceof Throwable ? String.valueOf(value) : value);
        } catch (JSONException e) {
            ImLogger.e("EventTracker " + key + ": " + e);
        }
        return this;
    }

    public void report() {
        // For example, category "im" and event "packet" give "im_im_packet"; with an empty name
        // the result is just "im_" plus the category.
        AppLogNewUtils.onEventV3("im_" + category + (name.isEmpty() ? "" : "_" + name), params);
    }
}
