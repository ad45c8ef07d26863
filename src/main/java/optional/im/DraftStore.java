package optional.im;

/** A conversation's draft: kept on the conversation with the time it was written. */
public final class DraftStore {
    private DraftStore() {
    }

    public static void saveDraft(String draft, String conversationId) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        // An id the manager doesn't know is ignored: nothing is saved and no error reaches the
        // caller.
        if (conversation == null) {
            return;
        }
        conversation.setDraftContent(draft);
        // The draft time is when it was saved, in epoch milliseconds.
        conversation.setDraftTime(System.currentTimeMillis());
        ConversationManager.getInstance().updateConversation(conversation, 7);
    }
}
