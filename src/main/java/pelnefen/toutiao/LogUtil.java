/*
 * Thin wrappers that write info and error messages to the Android log under the given tag.
 */
package pelnefen.toutiao;

import android.util.Log;

class LogUtil {
    static void info(String logTag, String message) {
        Log.i(logTag, message);
    }

    static void error(String logTag, String message) {
        Log.e(logTag, message);
    }
}
