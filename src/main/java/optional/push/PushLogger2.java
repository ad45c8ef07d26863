/*
 * Static helpers that write to the Android log under the fixed tag "BDPush". Each one joins a
 * caller label and a message with a tab-arrow separator, and the single-argument forms pass an
 * empty label.
 */
package optional.push;

import android.util.Log;

public class PushLogger2 implements PushComponent {

    /**
     * The switch is stored here and read back only through isDebugEnabled; no log method in this
     * class checks it.
     */
    private static boolean debugEnabled = false;// 调试开关

    public static void setDebugEnabled(boolean flag) {
        debugEnabled = flag;
    }

    public PushLogger2() {
    }

    public static void debug(String s) {
        debug("", s);
    }

    public static void debug(String s, String s1) {
        Log.d("BDPush", (new StringBuilder()).append(s).append("\t>>>\t").append(s1).toString());
    }

    public static void error(String s) {
        error("", s);
    }

    /**
     * The separator here ends in a space rather than a tab, so error lines are laid out
     * differently from the other levels.
     */
    public static void error(String s, String s1) {
        Log.e("BDPush", (new StringBuilder()).append(s).append("\t>>> ").append(s1).toString());
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void info(String msg) {
        info("", msg);
    }

    public static void info(String tag, String msg) {
        Log.i("BDPush", (new StringBuilder()).append(tag).append("\t>>>\t").append(msg).toString());
    }

    /**
     * Unlike the other overloads, this one passes s straight through as the Android log tag
     * instead of "BDPush", and it attaches the throwable's stack trace.
     */
    public static void info(String s, String s1, Throwable t) {
        Log.i(s, s1, t);
    }

    public static void verbose(String s) {
        verbose("", s);
    }

    public static void verbose(String s, String s1) {
        Log.v("BDPush", (new StringBuilder()).append(s).append("\t>>>\t").append(s1).toString());
    }

}
