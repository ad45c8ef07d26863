/*
 * A lazily created, process-wide singleton that dispatches integer-coded calls through invoke;
 * code 2 is the only one handled, and every other code returns null.
 */
package com.galtenor.assetsonly;

import android.content.Context;
import android.content.pm.PackageManager;

/** Calls made for the game when it runs inside the update engine; method 2 is the host's package info. */
public class LBSdkHelper {
    private static LBSdkHelper instance;
    private final Context context;

    private LBSdkHelper(Context context) {
        // Keeps the application context, so the singleton holds no activity; the context passed to
        // any later getInstance call is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized LBSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LBSdkHelper(context);
        }
        return instance;
    }

    public Object invoke(int method, Object[] args) {
        if (method == 2) {
            // args[0] is the context whose PackageManager is asked and args[1] the flags as an
            // Integer. The package looked up is always this app's own, and a missing package gives
            // null.
            Context ctx = (Context) args[0];
            try {
                return ctx.getPackageManager().getPackageInfo(context.getPackageName(), (Integer) args[1]);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
