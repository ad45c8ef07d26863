package com.bytedance.ttgame.unity.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Checks permissions for a bridge call: granted ones answer at once; otherwise they are asked for
 * and the call hears which was missing.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static void checkAndRequest(Activity activity, String[] permissions, Function2<Boolean, String, Unit> callback) {
        String denied = null;
        for (String permission : permissions) {
            if (activity != null && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied = permission;
                break;
            }
        }
        if (denied != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, 0x1e0);
        }
        callback.invoke(denied == null && activity != null, denied);
    }
}
