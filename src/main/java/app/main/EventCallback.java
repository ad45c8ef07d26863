/*
 * Callback contract that hands each event to its implementer as one JSON object.
 */
package app.main;

import org.json.JSONObject;

public interface EventCallback {

    void onEvent(JSONObject bundle);
}
