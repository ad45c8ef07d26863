package optional.im;

/** Marks a stranger's conversation read in the client. */
final class StrangerReadTask {
    void run(String conversationId) {
        // Only the local state changes here.
        ConversationManager.getInstance().markRead(conversationId);
    }
}
