/*
 * Thin wrappers over android.util.Log at five levels, each of which formats its message first.
 */
package com.bytedance.ttgame.unity.plugin;

import android.util.Log;

/**
 * The bridge modules' log: a tag and a message, formatted with String.format when arguments are
 * given.
 */
public class SdkLog {
    private static String format(String msg, Object... args) {
        // Without arguments the message is logged as it is, so a lone % causes no error; with
        // arguments String.format applies, e.g. ("id=%d", 5) gives "id=5".
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
