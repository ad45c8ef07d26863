/*
 * Contract that supplies events and metrics as JSON arrays, and attributes and config as JSON
 * objects.
 */
package app.main;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonSource {

    JSONArray getEvents();

    JSONArray getMetrics();

    JSONObject getAttributes();

    JSONObject getConfig();
}
