package optional.im;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands sent and received messages to the host's listeners (through its filters), and keeps the
 * uuids of sends under way so that a deleted message is not sent after all.
 */
public final class MessageSender {
    /**
     * When false, notifySend reaches no listener; sends themselves still go out.
     */
    public static volatile boolean enabled = true;
    private static final MessageSender INSTANCE = new MessageSender();
    private final List<MessageFilterEntry> filters = new CopyOnWriteArrayList<>();
    private final List<MessageListener> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write, so sends can add and remove uuids from other threads.
     */
    private final Set<String> sending = new CopyOnWriteArraySet<>();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void addFilter(MessageFilterEntry filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public void addCallback(MessageListener callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * One refusing filter hides the message; with no filters, every message passes.
     */
    boolean accept(ChatMessage message) {
        for (MessageFilterEntry filter : filters) {
            if (!filter.accept(message)) {
                return false;
            }
        }
        return true;
    }

    void onSending(ChatMessage message) {
        sending.add(message.getUuid());
    }

    /** Whether the send still stands, and it is done. */
    boolean onSent(ChatMessage message) {
        // Set.remove is true only once, so a repeat call, or a call after cancel, returns false.
        return sending.remove(message.getUuid());
    }

    /**
     * With the uuid gone, execute drops the server's answer for this message.
     */
    public void cancel(ChatMessage message) {
        if (message != null) {
            sending.remove(message.getUuid());
        }
    }

    void notifySend(int status, ChatMessage message) {
        if (enabled && accept(message)) {
            for (MessageListener callback : callbacks) {
                callback.onSendMessage(status, message, null);
            }
        }
    }
}
