/*
 * Null-tolerant wrappers around org.json JSONObject reads and writes. Each method does nothing, or
 * returns null, when the object is null or the key is null or empty, and JSON exceptions are
 * printed and swallowed, so callers never handle a checked exception. get and put are plain
 * aliases of the string read and the generic write.
 */
package platform.optional.share;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private JsonUtils() {
    }

    /**
     * A null value removes any existing mapping for the key, as JSONObject.put does with null.
     */
    public static void putJsonObject(JSONObject jsonObject, String key, JSONObject value) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void putString(JSONObject jsonObject, String key, String value) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void putLong(JSONObject jsonObject, String key, long value) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void putInt(JSONObject jsonObject, String key, int value) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject childJsonObject = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                childJsonObject = jsonObject.optJSONObject(key);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return childJsonObject;
    }

    /** put as the deep-link code calls it, for a value of any JSON type. */
    public static void put(JSONObject jsonObject, String key, Object value) {
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                // JSONObject.put rejects NaN or infinite numbers with a JSONException, which is
                // printed here and leaves the object unchanged.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String get(JSONObject jsonObject, String key) {
        return getString(jsonObject, key);
    }

    /**
     * optString gives an empty string for a missing key and converts non-string values to text, so
     * null comes back only when the object or key fails the guard.
     */
    public static String getString(JSONObject jsonObject, String key) {
        String value = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            try {
                value = jsonObject.optString(key);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}
