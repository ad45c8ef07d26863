/*
 * Static logging facade over android.util.Log with a default tag. verbose, debug, info and warn
 * log only while the debug flag is on, but error always logs. Each shorter overload forwards to
 * the three-argument form, filling in the default tag or a null throwable.
 */
package optional.location;

import android.util.Log;

import com.bytedance.bdlocation.client.BDLocationConfig;

public class Logger2 {

    public static final String TAG = "BDLocation";
    /**
     * Read once from BDLocationConfig when the class loads; after that, only setDebug changes it.
     */
    private static boolean debugEnabled = BDLocationConfig.isDebug();

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.v(tag, msg, tr);
        }
    }

    public static void error(String msg, Throwable tr) {
        error(TAG, msg, tr);
    }

    /**
     * Enables or disables all logging except errors.
     */
    public static void setDebug(boolean isDebug) {
        debugEnabled = isDebug;
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        // There is no debug check here, so errors reach logcat even when debug is off; a null
        // throwable logs just the message.
        Log.e(tag, msg, tr);
    }
}
