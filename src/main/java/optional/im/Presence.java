package optional.im;

import java.util.HashMap;
import java.util.Map;

/** The online state that the host published for each node. */
final class Presence {
    private static final Presence INSTANCE = new Presence();
    /**
     * Keyed by node; a later publish for the same node replaces the earlier state.
     */
    private final Map<Object, Boolean> states = new HashMap<>();

    static Presence getInstance() {
        return INSTANCE;
    }

    synchronized void publish(boolean online, Object node) {
        states.put(node, online);
    }

    synchronized void clear() {
        states.clear();
    }
}
