/*
 * Static logging helpers that look up BrnHost's LogSink on every call and pass the tag and message
 * to it, dropping the message when no sink is set; a sink registered later takes effect
 * immediately.
 */
package app.optional.rn;

public class BrnLogger {
    public static void logDebug(String tag, String msg) {
        BrnHost.LogSink sink = BrnHost.getInstance().getLogSink();
        if(null == sink) {
            return;
        }

        sink.logDebug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        BrnHost.LogSink sink = BrnHost.getInstance().getLogSink();
        if(null == sink) {
            return;
        }

        sink.logError(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        BrnHost.LogSink sink = BrnHost.getInstance().getLogSink();
        if(null == sink) {
            return;
        }

        sink.logWarn(tag, msg);
    }
}
