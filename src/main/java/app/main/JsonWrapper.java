/*
 * Puts a JSONArray under one fixed key in a new JSONObject and reads it back, so an array can
 * travel where an object is needed.
 */
package app.main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {

    private static final String KEY_WRAPPED_ARRAY = "wrapper_array_data";

    public static JSONObject wrapArray(JSONArray array) throws JSONException {
        return new JSONObject().put(KEY_WRAPPED_ARRAY, array);
    }

    public static JSONArray unwrapArray(JSONObject wrapper) {
        if (wrapper == null) {
            return null;
        }
        // optJSONArray yields null both when the key is absent and when its value is not an array,
        // so a wrapped null also unwraps to null.
        JSONArray array = wrapper.optJSONArray(KEY_WRAPPED_ARRAY);
        if (array == null) {
            return null;
        }
        return array;
    }
}
