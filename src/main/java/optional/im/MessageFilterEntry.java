package optional.im;

/** A filter the host adds: messages of the types it refuses are not handed to the listeners. */
public interface MessageFilterEntry {
    /**
     * Returns false to keep a message from the listeners.
     */
    boolean accept(ChatMessage message);
}
