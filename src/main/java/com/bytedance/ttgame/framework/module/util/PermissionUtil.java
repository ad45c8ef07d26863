package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

import app.main.PermissionUtils;

public class PermissionUtil {
    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true; the first missing permission ends the loop with false.
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
