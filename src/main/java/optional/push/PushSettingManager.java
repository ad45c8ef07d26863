package optional.push;

import android.content.Context;

/** The push switches the app sets, kept in the push library's preferences. */
public class PushSettingManager {
    private static final PushSettingManager INSTANCE = new PushSettingManager();

    public static PushSettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * apply writes to disk in the background; a read right after already sees the new value.
     */
    private static void put(Context context, String key, boolean value) {
        context.getSharedPreferences(PushTokenPrefs.NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public void setPushEnabled(Context context, boolean enabled) {
        put(context, "push_enabled", enabled);
    }

    public void setClientFlagEnabled(Context context, boolean enabled) {
        put(context, "client_flag_enabled", enabled);
    }

    public void setBadgeManagerEnabled(Context context, boolean enabled) {
        put(context, "badge_manager_enabled", enabled);
    }

    /** Whether pushes are to be shown (true until the app says otherwise). */
    public boolean isPushEnabled(Context context) {
        // Reads the same file and key that setPushEnabled writes.
        return context.getSharedPreferences(PushTokenPrefs.NAME, Context.MODE_PRIVATE).getBoolean("push_enabled", true);
    }
}
