/*
 * Keeps each settings manager's app settings as a JSON string in the "settings_cache" preferences,
 * under the manager's name, and rebuilds a SettingsData from that string when read. Each
 * getInstance call makes a new wrapper over the same preferences file.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONException;
import org.json.JSONObject;

/** The last good settings answer of each settings manager, kept across starts. */
public class SettingsCache {
    private final SharedPreferences preferences;

    private SettingsCache(Context context) {
        preferences = context.getSharedPreferences("settings_cache", Context.MODE_PRIVATE);
    }

    public static SettingsCache getInstance(Context context) {
        return new SettingsCache(context.getApplicationContext());
    }

    /** The kept answer of this name; null when there is none. */
    public SettingsData getSettingsData(String name) {
        String app = preferences.getString(name, null);
        if (app == null) {
            return null;
        }
        try {
            // Only the app settings are rebuilt; the second argument is passed as null. Stored
            // text that does not parse as JSON reads as null, the same as nothing stored.
            return new SettingsData(new JSONObject(app), null);
        } catch (JSONException e) {
            return null;
        }
    }

    public void putSettingsData(String name, SettingsData data) {
        // Null app settings are stored as "{}", so a later read returns data holding an empty
        // object, not null.
        JSONObject app = data.getAppSettings() != null ? data.getAppSettings() : new JSONObject();
        preferences.edit().putString(name, app.toString()).apply();
    }
}
