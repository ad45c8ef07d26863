package com.bytedance.ttgame.sdk.module.account.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.Toast;

import timber.log.Timber;

/** Debug toasts of the sign-in platforms' messages: shown only in a debuggable build. */
public class PlatformDebug {
    /**
     * False until init runs, so toasts and logs stay off before it.
     */
    private static boolean debug;

    public static void init(Context context) {
        // Read from the app's own debuggable flag, not the SDK's build.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void t(Context context, String message) {
        // A null context or message is ignored. Callers must be on a thread with a Looper, as
        // Toast requires.
        if (debug && context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** A platform's authorization answer, logged in a debuggable build. */
    public static void onSuccess(Bundle result) {
        if (debug) {
            Timber.tag("PlatformDebug").d("authorized: %s", result);
        }
    }

    public static void onError(String message) {
        if (debug) {
            Timber.tag("PlatformDebug").d("authorization failed: %s", message);
        }
    }
}
