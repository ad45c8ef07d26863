// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk.util;

import android.content.pm.PackageManager;

/** Whether Snapchat is on the phone. */
public class SnapUtils {
    public static boolean isSnapchatInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
