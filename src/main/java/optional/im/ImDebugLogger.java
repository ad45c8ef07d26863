/*
 * Sends IM log lines either to ImLogger, when the debug config from ImServiceLocator has
 * debugEnabled set, or otherwise to Timber under the "im-g" tag. The ImLogger path adds the tag to
 * the start of the message text. The alias methods all lead into e, i or the same debug branch.
 * Only lines that go through i, directly or through info, are also sent to both monitor sinks as a
 * JSON object under the "game_debug_monitor" category.
 */
package optional.im;

import app.main.CommonLogMonitor;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONObject;

import timber.log.Timber;

public class ImDebugLogger {
    public static final String LOG_TAG = "im-g";
    public static final String MONITOR_CATEGORY = "game_debug_monitor";

    /**
     * In debug mode the throwable goes to ImLogger with the tagged text. Otherwise the line is
     * logged at error level through Timber. The single-argument overload passes a null throwable
     * here.
     */
    public static void e(String message, Throwable e) {
        if (isDebugEnabled()) {
            ImLogger.log("im-g " + message, e);
        } else {
            Timber.tag(LOG_TAG).e(e, message);
        }
    }

    /**
     * Unlike e and logDebug, this reports the message to the monitors in both modes, after logging
     * it at debug level.
     */
    public static void i(String message) {
        if (isDebugEnabled()) {
            ImLogger.log("im-g " + message);
        } else {
            Timber.tag(LOG_TAG).d(message);
        }
        reportDebugMonitor(message);
    }

    public static void e(String message) {
        e(message, null);
    }

    /** The names the IM callers use: debug lines are logged, messages and warnings as errors, info as i. */
    public static void logDebug(String message) {
        if (isDebugEnabled()) {
            ImLogger.log("im-g " + message);
        } else {
            Timber.tag(LOG_TAG).d(message);
        }
    }

    public static void info(String message) {
        i(message);
    }

    public static void logMessage(String message) {
        e(message);
    }

    public static void warn(String message) {
        e(message);
    }

    public static void logException(String message, Throwable t) {
        e(message, t);
    }

    /**
     * Read again on every log call, so a config change takes effect at once. A missing config
     * counts as debug disabled.
     */
    public static boolean isDebugEnabled() {
        DebugConfig config = ImServiceLocator.getInstance().getDebugConfig();
        return config != null && config.debugEnabled;
    }

    /**
     * If put throws, the exception is ignored and the object is still sent without the entry.
     */
    public static void reportDebugMonitor(String message) {
        JSONObject params = new JSONObject();
        try {
            params.put(LOG_TAG, message);
        } catch (Exception e) {
        }
        // The same params object is given to both sinks, in this order.
        CommonLogMonitor.monitorCommonLog(MONITOR_CATEGORY, params);
        SdkMonitorManager.INSTANCE.monitorCommonLog(MONITOR_CATEGORY, params);
    }
}
