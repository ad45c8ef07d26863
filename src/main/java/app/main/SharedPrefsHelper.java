/*
 * Thin wrappers over Android SharedPreferences. Methods without a file-name argument use
 * shared_prefs_doraemon, while the put*2 variants take the file name. Every write uses apply, so
 * memory updates at once and disk asynchronously. Only setBoolean and getBoolean2 check for a null
 * context; the others call into it directly and throw on null.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class SharedPrefsHelper {
    private static final String PREFS_NAME = "shared_prefs_doraemon";

    private static SharedPreferences getDefaultPrefs(Context context) {
        return getPrefs(context, PREFS_NAME);
    }

    @Nullable
    public static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getString3(Context context, String key, String defVal) {
        return getDefaultPrefs(context).getString(key, defVal);
    }

    public static void setString(Context context, String key, String value) {
        putString2(context, PREFS_NAME, key, value);
    }

    public static void putString2(Context context, String prefsName, String key, String value) {
        getPrefs(context, prefsName).edit().putString(key, value).apply();
    }


    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        putBoolean2(context, PREFS_NAME, key, value);
    }

    public static void putBoolean2(Context context, String prefsName, String key, boolean value) {
        getPrefs(context, prefsName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defVal) {
        // A null context returns false whatever defVal is, so a default of true is honored only
        // when a context is given.
        return context != null && getDefaultPrefs(context).getBoolean(key, defVal);
    }

    public static void setInt(Context context, String key, int value) {
        putInt2(context, PREFS_NAME, key, value);
    }

    /**
     * The boxed Integer is unboxed for putInt, so a null value throws NullPointerException; the
     * Float and Long variants behave the same way.
     */
    public static void putInt2(Context context, String prefsName, String key, Integer value) {
        getPrefs(context, prefsName).edit().putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defVal) {
        return getDefaultPrefs(context).getInt(key, defVal);
    }

    public static void putFloat2(Context context, String prefsName, String key, Float defVal) {
        getPrefs(context, prefsName).edit().putFloat(key, defVal).apply();
    }

    public static void setFloat(Context context, String key, Float value) {
        getPrefs(context, PREFS_NAME).edit().putFloat(key, value).apply();
    }

    public static void putLong2(Context context, String prefsName, String key, Long value) {
        getPrefs(context, prefsName).edit().putLong(key, value).apply();
    }
}
