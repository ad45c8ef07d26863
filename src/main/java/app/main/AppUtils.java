/*
 * Finds the running process named exactly after a package in the ActivityManager's list and checks
 * that its importance is foreground.
 */
package app.main;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether the app's process is in the foreground. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // No service or no process list counts as not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first exact name match decides, so a process named "pkg:push" does not
            // match "pkg".
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
