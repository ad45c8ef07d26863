/*
 * Sends every message to Android's debug log under the given tag.
 */
package com.galtenor.assetsonly.common;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
