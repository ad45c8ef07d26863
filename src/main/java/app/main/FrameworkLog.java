/*
 * Thin static facade over Timber that logs at five levels under the shared "framework" tag, so
 * framework messages can be filtered together.
 */
package app.main;

import timber.log.Timber;

/**
 * Wrapper for framework log.
 */
public class FrameworkLog {

    private static final String TAG = "framework";

    public static void logError(String message) {
        // The tag is set on each call because a Timber tag applies only to the next log call.
        Timber.tag(FrameworkLog.TAG).e(message);
    }

    public static void logWarning(String message) {
        Timber.tag(FrameworkLog.TAG).w(message);
    }

    public static void logInfo(String message) {
        Timber.tag(FrameworkLog.TAG).i(message);
    }

    public static void logDebug(String message) {
        Timber.tag(FrameworkLog.TAG).d(message);
    }

    public static void logVerbose(String message) {
        Timber.tag(FrameworkLog.TAG).v(message);
    }
}
