package com.facebook.react.bridge;

import android.content.Context;

/**
 * Loads a further bundle into a running CatalystInstance (whose script loaders are package-private),
 * from the app's assets or from a file.
 */
public class BridgeUtil {
    public static void loadScriptFromAsset(Context context, CatalystInstance instance, String assetURL, boolean loadSynchronously) {
        instance.loadScriptFromAssets(context.getAssets(), assetURL, loadSynchronously);
    }

    /**
     * Unlike the asset loader this needs no Context; fileName is passed straight through.
     */
    public static void loadScriptFromFile(String fileName, CatalystInstance instance, String sourceURL, boolean loadSynchronously) {
        instance.loadScriptFromFile(fileName, sourceURL, loadSynchronously);
    }
}
