/*
 * Logs under the UNBridge tag: warnings and errors always go out, debug lines only while the
 * static DEBUG flag is true (default false).
 */
package com.bytedance.unbridge.utils;

import android.util.Log;

public class LogUtil {

    public final static String TAG = "UNBridge";
    public static boolean DEBUG;


    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
