package com.bytedance.ttgame.unity.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Checks permissions for a bridge call: granted ones answer at once; otherwise they are asked for,
 * and the call hears once the user has granted them, or which one is still missing when the user
 * has not granted it within the answer time.
 */
public final class PermissionUtil {
    private static final int REQUEST_CODE = 0x1e0;
    private static final long CHECK_MS = 200L;
    private static final long ANSWER_MS = 30_000L;

    private PermissionUtil() {
    }

    public static void checkAndRequest(Activity activity, String[] permissions, Function2<Boolean, String, Unit> callback) {
        String denied = missing(activity, permissions);
        // With no activity the answer is false at once, naming no permission. When all are
        // granted, the answer is true with none named.
        if (denied == null || activity == null) {
            callback.invoke(activity != null, denied);
            return;
        }
        // The request's own answer is not read here. The grants are checked every 200 ms for up to
        // 30 s instead.
        activity.requestPermissions(permissions, REQUEST_CODE);
        Handler main = new Handler(Looper.getMainLooper());
        long until = System.currentTimeMillis() + ANSWER_MS;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                String still = missing(activity, permissions);
                // A finishing activity also ends the wait, and the callback names the permission
                // still missing.
                if (still == null || System.currentTimeMillis() >= until || activity.isFinishing()) {
                    callback.invoke(still == null, still);
                } else {
                    main.postDelayed(this, CHECK_MS);
                }
            }
        }, CHECK_MS);
    }

    private static String missing(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // This returns the first missing permission in the given order.
            if (activity != null && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return null;
    }
}
