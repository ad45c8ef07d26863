package optional.im;

import java.util.HashSet;
import java.util.Set;

/** The inboxes whose pull is under way, so that one inbox is pulled once at a time. */
final class Sync {
    private static final Sync INSTANCE = new Sync();
    private final Set<Integer> pulling = new HashSet<>();

    static Sync getInstance() {
        return INSTANCE;
    }

    synchronized boolean begin(int inboxType) {
        // Returns false when the inbox is already pulling.
        return pulling.add(inboxType);
    }

    synchronized void end(int inboxType) {
        pulling.remove(inboxType);
    }

    synchronized void stop() {
        // Frees every inbox, so the next begin() succeeds for any of them.
        pulling.clear();
    }
}
