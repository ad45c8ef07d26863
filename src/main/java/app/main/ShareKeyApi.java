package app.main;

import org.json.JSONObject;

/** The channels' keys. */
public interface ShareKeyApi {
    /**
     * One object holding every channel's keys.
     */
    JSONObject getKeys();
}
