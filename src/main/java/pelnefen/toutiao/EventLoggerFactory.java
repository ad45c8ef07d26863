/*
 * Creates and caches one process-wide EventSink on the first getInstance call, so all callers
 * share the same sink.
 */
package pelnefen.toutiao;

import androidx.annotation.VisibleForTesting;

class EventLoggerFactory {

    private static final String APP_LOG_UTILS_CLASS_NAME =
            "com.ss.android.common.lib.AppLogNewUtils";

    private static final String FALLBACK_CLASS_NAME =
            "";

    private static volatile EventSink instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built sink,
     * and the second null check inside the lock stops two racing threads from each creating one.
     */
    static EventSink getInstance() {
        if (instance == null) {
            synchronized(EventLoggerFactory.class) {
                if (instance == null) {
                    instance = createLogger();
                }
            }
        }

        return instance;
    }

    private static EventSink createLogger() {
        try {

            return new AppLogEventSender();
        } catch (Throwable t) {
            try {

                Class.forName(FALLBACK_CLASS_NAME);
                return new NoopEventSender();
            } catch (Throwable t1) {

                t1.printStackTrace();
                return new NoopEventSender();
            }
        }
    }

    @VisibleForTesting
    static void setLogger(EventSink logger) {

    }
}
