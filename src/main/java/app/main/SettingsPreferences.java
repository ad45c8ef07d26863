package app.main;

import android.content.Context;
import android.content.SharedPreferences;

/** The settings library's own records: versions of the settings classes, tokens, flags. */
public class SettingsPreferences {
    private final SharedPreferences preferences;

    private SettingsPreferences(Context context) {
        preferences = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
    }

    public static SettingsPreferences getInstance(Context context) {
        return new SettingsPreferences(context.getApplicationContext());
    }

    public int getInt(String key) {
        // A key that was never written reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** True the first time a flag is checked for the key; the check is recorded. */
    public boolean checkFlag(String key, String flag) {
        // Example: key "a" and flag "b" are recorded under "a#b".
        String name = key + "#" + flag;
        if (preferences.getBoolean(name, false)) {
            return false;
        }
        // apply updates the in-memory value at once and writes to disk later, so a second check in
        // this process already returns false.
        preferences.edit().putBoolean(name, true).apply();
        return true;
    }
}
