package app.main;

import android.content.Context;
import android.content.SharedPreferences;

/** A settings interface's values, in shared preferences of the storage's name. */
public class SettingsStorage {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SettingsStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Puts collect in one editor until apply, so getString sees none of them before that.
     */
    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
    }

    /** Writes what was put since the last apply. */
    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            // Cleared so that the next put starts a new editor.
            editor = null;
        }
    }
}
