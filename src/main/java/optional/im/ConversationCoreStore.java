package optional.im;

/** Keeps a conversation's core info on the conversation the client knows. */
final class ConversationCoreStore {
    private ConversationCoreStore() {
    }

    /**
     * Replaces the core info as a whole; does nothing when the client doesn't know the
     * conversation.
     */
    static void save(ConversationCoreRecord record) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(record.getConversationId());
        if (conversation != null) {
            conversation.setCoreInfo(record);
        }
    }
}
