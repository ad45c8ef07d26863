/*
 * Sends each message to Timber at the matching level and also reports it to two monitor managers
 * under one event name, as a JSON object holding the level, a fixed module name, the tag and the
 * message. The formatted variants build the string with String.format and then delegate.
 */
package app.optional.voice;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 日志类, 同时上报到监控
 */
public class VoiceLog {

    /**
     * Each level method logs locally before reporting, so the Timber line is written even if
     * reporting throws.
     */
    public static void verbose(final String tag, final String message) {
        Timber.tag(tag).v(message);
        reportToMonitor("VERBOSE", tag, message);
    }

    /**
     * String.format runs before anything is logged, so a mismatch between format and arguments
     * throws IllegalFormatException to the caller.
     */
    public static void verboseFormatted(final String tag, final String format, final Object... args) {
        verbose(tag, String.format(format, args));
    }

    public static void debug(final String tag, final String message) {
        Timber.tag(tag).d(message);
        reportToMonitor("DEBUG", tag, message);
    }

    public static void debugFormatted(final String tag, final String format, final Object... args) {
        debug(tag, String.format(format, args));
    }

    public static void info(final String tag, final String message) {
        Timber.tag(tag).i(message);
        reportToMonitor("INFO", tag, message);
    }

    public static void infoFormatted(final String tag, final String format, final Object... args) {
        info(tag, String.format(format, args));
    }

    public static void warn(final String tag, final String message) {
        Timber.tag(tag).w(message);
        reportToMonitor("WARN", tag, message);
    }

    public static void warnFormatted(final String tag, final String format, final Object... args) {
        warn(tag, String.format(format, args));
    }

    public static void error(final String tag, final String message) {
        Timber.tag(tag).e(message);
        reportToMonitor("ERROR", tag, message);
    }

    public static void errorFormatted(final String tag, final String format, final Object... args) {
        error(tag, String.format(format, args));
    }

    /** Logs the message with the events, one line. */
    public static void logEvents(final String tag, final String message, final Object events) {
        // String concatenation renders events through toString, or as "null" when events is null.
        info(tag, message + events);
    }

    private static void reportToMonitor(String prio, String tag, String message) {
        JSONObject params = new JSONObject();
        try {
            params.put("logType", prio);
            params.put("module", "gsdk_voice");
            params.put("tag", tag);
            params.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same JSONObject instance is passed to both managers.
        MonitorManager.INSTANCE.monitorCommonLog("game_debug_monitor", params);
        SdkMonitorManager.INSTANCE.monitorCommonLog("game_debug_monitor", params);
    }
}
