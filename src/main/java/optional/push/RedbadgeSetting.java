/*
 * Writes the red badge's show switch, config string and count into the push library's preferences
 * file. Each setter opens that file by its shared name and saves with an asynchronous apply, under
 * the keys red_badge_show, red_badge_config and red_badge_count.
 */
package optional.push;

import android.content.Context;

/** The red badge's switch, strategy and count, kept in the push library's preferences. */
public class RedbadgeSetting {
    private final Context context;

    private RedbadgeSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call builds a new object, and its only state is the application context, so any
     * instance writes the same file.
     */
    public static RedbadgeSetting getInstance(Context context) {
        return new RedbadgeSetting(context);
    }

    public void setRedBadgeShow(boolean show) {
        context.getSharedPreferences(PushTokenPrefs.NAME, Context.MODE_PRIVATE).edit().putBoolean("red_badge_show", show).apply();
    }

    public void setRedBadgeConfig(String config) {
        context.getSharedPreferences(PushTokenPrefs.NAME, Context.MODE_PRIVATE).edit().putString("red_badge_config", config).apply();
    }

    public void setBadgeCount(int count) {
        context.getSharedPreferences(PushTokenPrefs.NAME, Context.MODE_PRIVATE).edit().putInt("red_badge_count", count).apply();
    }
}
