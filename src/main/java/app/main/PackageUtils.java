/*
 * Asks the package manager of the share SDK's app context whether a package is installed; an
 * unknown package or a null context gives false.
 */
package app.main;

import android.content.pm.PackageManager;

/** Whether a channel's app is on the phone. */
public class PackageUtils {
    public static boolean isInstalled(String packageName) {
        try {
            ShareManager.getInstance().getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }
}
