package optional.im;

/** The store's conversation operations that the handlers call from their background steps. */
final class ConversationDbHelper {
    private ConversationDbHelper() {
    }

    static ConversationEntity queryConversation(String conversationId) {
        return ConversationManager.getInstance().getConversation(conversationId);
    }

    /** The conversation with its last message taken again from the stored messages. */
    static ConversationEntity refreshConversation(String conversationId) {
        ConversationEntity conversation = queryConversation(conversationId);
        if (conversation != null) {
            // The last message is overwritten whatever it was, so it follows the stored messages.
            conversation.setLastMessage(MessageDao.getLastMessage(conversationId));
        }
        return conversation;
    }

    /**
     * Only the messages go. The result is true when the client still knows the conversation
     * afterwards.
     */
    static boolean deleteConversation(String conversationId) {
        MessageDao.clearConversation(conversationId);
        return queryConversation(conversationId) != null;
    }

    static boolean dissolveConversation(String conversationId) {
        ConversationEntity conversation = queryConversation(conversationId);
        if (conversation == null) {
            return false;
        }
        // 1 is STATUS_DISSOLVED. Gives false, and changes nothing, when the conversation is
        // unknown.
        conversation.setStatus(1);
        return true;
    }
}
