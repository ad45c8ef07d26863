/*
 * Writes the IM client's log lines through Android's Log under one tag. The several info-level and
 * error-level names behave the same, and one process-wide flag, set by either setter, gates debug
 * output.
 */
package optional.im;

import android.util.Log;

/**
 * The IM client's log, tag "imsdk": errors and information always, debug lines only once debug is
 * set.
 */
public final class ImLogger {
    private static final String TAG = "imsdk";
    /**
     * volatile so a change made by either setter on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean debug;

    private ImLogger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String msg) {
        // With debug off the caller still builds the message, but it is dropped here.
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
