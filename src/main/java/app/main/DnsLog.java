/*
 * Writes messages to the Android log under the HttpDns tag, prefixed with the time of day, and
 * gated by one process-wide debug flag that setDebug toggles. Warnings bypass the flag, while
 * debug lines and stack traces are dropped unless it is on.
 */
package app.main;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class DnsLog {

    /**
     * Stays null if construction fails, and then messages are logged without a time prefix.
     */
    private static DateFormat timeFormat = null;

    private static boolean debugEnabled = false;

    static {
        try {
            timeFormat = new SimpleDateFormat("HH:mm:ss");
        } catch (Exception e) {
            // just for safe
        }
    }

    static boolean debug() {
        return debugEnabled;
    }

    static void logDebug(String msg) {
        if (!debugEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        if (timeFormat != null) {
            msg = timeFormat.format(new Date()) + " " + msg;
            Log.d("HttpDns", msg);
        } else {
            Log.d("HttpDns", msg);
        }
    }

    /**
     * Unlike logDebug, this logs whatever the debug flag says.
     */
    static void logWarn(String msg) {
        if (timeFormat != null) {
            msg = timeFormat.format(new Date()) + " " + msg;
        }
        if (msg == null) {
            return;
        }
        Log.w("HttpDns", msg);
    }

    static void logException(Exception e) {
        if (!debugEnabled) {
            return;
        }
        if (e == null) {
            return;
        }
        e.printStackTrace();
    }

    static void setDebug(boolean debug) {
        DnsLog.debugEnabled = debug;
    }
}
