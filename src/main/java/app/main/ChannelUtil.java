/*
 * Looks the key up in this app's own application info, asked for with GET_META_DATA so the Bundle
 * is filled; every failure path shown returns null rather than throwing.
 */
package app.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The channel the package was built for: the manifest's meta-data "channel", else null. */
public class ChannelUtil {
    private static final String META_CHANNEL = "channel";

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data entries at all.
            return info.metaData == null ? null : info.metaData.getString(META_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
