/*
 * Keeps one process-wide set of inbox types awaiting a conversation sync, added and removed under
 * the instance lock.
 */
package optional.im;

import java.util.LinkedHashSet;
import java.util.Set;

/** Inboxes waiting for their conversations to be synced. */
final class ConversationSyncQueue {
    private static final ConversationSyncQueue INSTANCE = new ConversationSyncQueue();
    /**
     * Keeps insertion order; adding an inbox that is already queued changes nothing.
     */
    private final Set<Integer> queued = new LinkedHashSet<>();

    static ConversationSyncQueue getInstance() {
        return INSTANCE;
    }

    synchronized void add(int inboxType) {
        queued.add(inboxType);
    }

    synchronized void remove(int inboxType) {
        queued.remove(inboxType);
    }
}
