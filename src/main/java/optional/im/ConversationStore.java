package optional.im;

/** The stored conversations, as the tasks' background steps read and write them. */
final class ConversationStore {
    private ConversationStore() {
    }

    static ConversationEntity get(String conversationId) {
        return ConversationManager.getInstance().getConversation(conversationId);
    }

    /**
     * save passes 1 to saveConversation, as ConversationQuery.keep does; update passes 2 to
     * updateConversation.
     */
    static void save(ConversationEntity conversation) {
        ConversationManager.getInstance().saveConversation(conversation, 1);
    }

    static void update(ConversationEntity conversation) {
        ConversationManager.getInstance().updateConversation(conversation, 2);
    }
}
