package app.main;

import android.content.Context;

/** A channel as the share SDK sets it up: its handler, panel label and icon, its app. */
public interface SharePlatformInfo {
    /**
     * Used for every platform except copy link, system and SMS.
     */
    ShareTarget createChannel(Context context);

    int getIconResId();

    String getActionName();

    boolean isNotInstalled();

    ActivityResultListener createActivityResultHandler();

    String getPackageName();
}
