package optional.im;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners told when the WS channel is found failing; a session's end drops them. */
final class Monitor {
    private static final Monitor INSTANCE = new Monitor();
    private final List<FailDetectListener> listeners = new CopyOnWriteArrayList<>();

    static Monitor getInstance() {
        return INSTANCE;
    }

    void add(FailDetectListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The live list is returned, not a copy; copy-on-write keeps iteration steady while it
     * changes.
     */
    List<FailDetectListener> getListeners() {
        return listeners;
    }

    /**
     * After a session ends, listeners must be added again.
     */
    void stop() {
        listeners.clear();
    }
}
