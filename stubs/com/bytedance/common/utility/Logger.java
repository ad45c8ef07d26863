// A small working replacement for the maker's utility library, written from the project's callers.
package com.bytedance.common.utility;

import android.util.Log;

/**
 * Level-filtered logging to android.util.Log. Levels are Log's (VERBOSE = 2 … ERROR = 6); the
 * default is Log.INFO, so debug output shows only after setLogLevel(Log.DEBUG) or lower.
 */
public class Logger {
    private static volatile int level = Log.INFO;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    /** Whether debug messages are written. */
    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
