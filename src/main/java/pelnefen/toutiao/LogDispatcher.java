/*
 * Process-wide singleton that forwards each log call to at most one registered listener, and drops
 * it when no listener is set.
 */
package pelnefen.toutiao;

public class LogDispatcher {
    private static final LogDispatcher instance = new LogDispatcher();

    public static LogDispatcher getInstance() {
        return instance;
    }

    private LogListener logListener;

    private LogDispatcher() {
    }

    public void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public void removeLogListener() {
        logListener = null;
    }

    public void onLog(int level, String tag, String text) {
        // Reads the field once into a local, so a removeLogListener call on another thread cannot
        // null it between the check and the call.
        LogListener listener = logListener;
        if (listener != null) {
            listener.onLog(level, tag, text);
        }
    }
}
