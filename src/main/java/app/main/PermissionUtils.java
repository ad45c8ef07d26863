/*
 * Checks whether this process, by its own pid and uid, holds a given Android permission. A null
 * context or an empty permission name returns false without asking the system. Write-storage is
 * the one preset check.
 */
package app.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
