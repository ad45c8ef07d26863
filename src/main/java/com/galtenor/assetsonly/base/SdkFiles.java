/*
 * A lazily created singleton that keeps the application context, or the passed context when that
 * is null. sdkExists asks the engine's class loader, or the app's, for BGService.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;

/** The update engine's files: it exists when its service can be loaded. */
public class SdkFiles {
    private static SdkFiles instance;
    private final Context context;

    private SdkFiles(Context context) {
        this.context = context;
    }

    public static synchronized SdkFiles getInstance(Context context) {
        if (instance == null) {
            instance = new SdkFiles(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean sdkExists() {
        try {
            // Passing false loads the class without running its static initializer. Only
            // ClassNotFoundException counts as absent; other errors propagate.
            Class.forName("com.galtenor.assetsonly.main.BGService", false, BaseUtil.getClassLoader(context));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
