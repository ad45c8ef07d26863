package optional.im;

/** Marks a conversation read in the client. */
final class MarkReadTask {
    void run(String conversationId) {
        // No check is made here; an unknown id goes to markRead as it is.
        ConversationManager.getInstance().markRead(conversationId);
    }
}
