/*
 * Wraps one lazily opened SharedPreferences file, "deep_link_settings_id" in private mode, with
 * typed static getters and setters that swallow failures. Each setter writes with apply. Each
 * getter returns the caller's default when the context is null, the key is empty, or the read
 * throws. Lists are kept as JSON array strings and parsed back on read.
 */
package platform.optional.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

class SettingsStore {
    /**
     * Volatile so that the double-checked creation in getPrefs publishes the instance to other
     * threads without locking on every call.
     */
    private static volatile SharedPreferences prefs;

    private SettingsStore() {}

    /**
     * Only the first call with a non-null context opens the file; later contexts are ignored. If
     * opening throws, the field stays null and the next call tries again. A null context returns
     * null even when the file is already open.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (context == null) return null;
        if (prefs == null) {
            synchronized (SettingsStore.class) {
                if (prefs == null) {
                    try {
                        prefs = context.getSharedPreferences(
                                "deep_link_settings_id", Context.MODE_PRIVATE);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
        return prefs;
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a following getString
     * sees the value. An empty key is ignored.
     */
    static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return defaultValue;
        // A stored value of another type makes SharedPreferences throw ClassCastException, which
        // lands here and yields the default.
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return defaultValue;
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return defaultValue;
        try {
            return prefs.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return defaultValue;
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Reads a string stored as a JSON array; for example, ["a","b"] gives a list of "a" and "b".
     * optString turns non-string elements into their text. An empty string, unparsable JSON or an
     * empty array all yield the default.
     */
    static List<String> getStringList(Context context, String key, List<String> defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return defaultValue;

        String jsonStr = prefs.getString(key, "");
        if (TextUtils.isEmpty(jsonStr)) return defaultValue;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                result.add(item);
            }
            return result;
        } else {
            return defaultValue;
        }
    }

    static Map<String, String> getStringMap(Context context, String key, Map<String, String> defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null || TextUtils.isEmpty(key)) return defaultValue;
        String jsonStr = prefs.getString(key, "");
        if (TextUtils.isEmpty(jsonStr)) return defaultValue;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            Map<String, String> result = new HashMap<>();

            return result;
        } else {
            return defaultValue;
        }
    }
}
