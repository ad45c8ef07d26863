/*
 * Each call opens the named private SharedPreferences file afresh. Writes use apply, which returns
 * before the data reaches disk, though a read in the same process already sees the new value.
 */
package com.galtenor.assetsonly.preferences;

import android.content.Context;

/** The library's values, one SharedPreferences file per name. */
public class PreferencesHelper {
    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
