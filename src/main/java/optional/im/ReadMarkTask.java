package optional.im;

/** Marks a conversation read, up to a message's index when one is given. */
final class ReadMarkTask {
    void run(String conversationId) {
        ConversationManager.getInstance().markRead(conversationId);
    }

    void run(String conversationId, long messageIndex) {
        ConversationManager.getInstance().markReadIndex(conversationId, messageIndex);
    }
}
