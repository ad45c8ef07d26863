/*
 * Stores and reads string settings in private preferences files named by the caller, all through
 * one application context set at init.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.content.SharedPreferences;

/** Small string settings of the login screens, one preferences file per name. */
public class LocalConfigStore {
    private static Context appContext;

    /**
     * Must run before put or get; until then appContext is null and they throw.
     */
    public static void initSpManager(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(String name) {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(String name, String key, String value) {
        // apply writes to disk asynchronously, but a get right after already sees the new value.
        prefs(name).edit().putString(key, value).apply();
    }

    public static String get(String name, String key, String defaultValue) {
        return prefs(name).getString(key, defaultValue);
    }
}
