/*
 * Lazily created singleton over one SharedPreferences file, opened in private mode. The first
 * getInstance call fixes the file: its context and name open the preferences, and later calls
 * return the same instance whatever name they pass. Reads fall back to their default, and writes
 * are skipped, when the preferences could not be opened or the key is null or empty.
 */
package platform.optional.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences的帮助类
 */
public class SharedPreferencesHelper {

    private static final String DEFAULT_PREFS_NAME = "zlink_sdk_sp.prefs";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile SharedPreferencesHelper sInstance;
    /**
     * Static and set only by the constructor; it stays null if the first caller passed a null
     * context or empty name or if opening failed, and then every read returns its default.
     */
    private static SharedPreferences sSharedPreferences;

    private SharedPreferencesHelper(Context context, String prefsName) {
        if (context != null && !TextUtils.isEmpty(prefsName)) {
            try {
                sSharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return getInstance(context, DEFAULT_PREFS_NAME);
    }

    /** get as FissionChecker calls getInstance. */
    public static SharedPreferencesHelper get(Context context) {
        return getInstance(context);
    }

    /**
     * Only the first call, under the class lock, builds the instance; the prefsName of any later
     * call has no effect.
     */
    public static SharedPreferencesHelper getInstance(Context context, String prefsName) {
        if (sInstance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesHelper(context, prefsName);
                }
            }
        }

        return sInstance;
    }

    public void putString(String key, String value) {
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = sSharedPreferences.edit();
            editor.putString(key, value);
            // apply writes to disk asynchronously, but the new value is visible to getString at
            // once.
            editor.apply();
        }
    }

    public String getString(String key, String defaultValue) {
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return sSharedPreferences.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = sSharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Defaults to false when the key is absent or the preferences are unavailable.
     */
    public boolean getBoolean(String key) {
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return sSharedPreferences.getBoolean(key, false);
        }

        return false;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (sSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return sSharedPreferences.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

}
