/*
 * Sends each pay platform log line to two sinks, Timber under the given tag and LogDispatcher, at
 * the matching LogListener priority; the four public methods differ only in that priority.
 */
package pelnefen.toutiao;

import timber.log.Timber;

/** The pay platform's log: each line (formatted when arguments are given) goes to Timber and LogDispatcher. */
public class PipoLogger {
    public static void d(String tag, String msg, Object... args) {
        log(LogListener.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(LogListener.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(LogListener.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(LogListener.ERROR, tag, msg, args);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        // With no arguments the message is used as it is, so a '%' in it is not read as a format
        // sign.
        String text = args == null || args.length == 0 ? msg : String.format(msg, args);
        Timber.tag(tag).log(priority, text);
        LogDispatcher.getInstance().onLog(priority, tag, text);
    }
}
