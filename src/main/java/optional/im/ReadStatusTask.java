/*
 * Finds a cached conversation by inbox and short id and tells the callback whether its unread
 * count is 0, or sends a CONVERSATION_NOT_FOUND error if none matches.
 */
package optional.im;

/** Whether a conversation (by short id) is read; with the flag set it is marked read first. */
final class ReadStatusTask {
    private final ResultCallback2<Boolean> callback;

    ReadStatusTask(ResultCallback2<Boolean> callback) {
        this.callback = callback;
    }

    void run(int inboxType, long shortId, boolean markRead, int delay, String key, long value) {
        ConversationEntity conversation = find(inboxType, shortId);
        // Marking happens only for a found conversation and before the answer reads its unread
        // count.
        if (conversation != null && markRead) {
            ConversationManager.getInstance().markRead(conversation.getConversationId());
        }
        answer(conversation);
    }

    void run(int inboxType, long shortId) {
        answer(find(inboxType, shortId));
    }

    private void answer(ConversationEntity conversation) {
        // With no callback nothing is reported, and only the optional marking has any effect.
        if (callback == null) {
            return;
        }
        if (conversation == null) {
            callback.onError(ConversationOpError.fromPacket(ImPacket.error(ConversationOpTask.CONVERSATION_NOT_FOUND)));
        } else {
            callback.onSuccess(conversation.getUnreadCount() == 0);
        }
    }

    private static ConversationEntity find(int inboxType, long shortId) {
        for (ConversationEntity conversation : ConversationManager.getInstance().getAllConversations()) {
            // The first match wins if several conversations share the inbox and short id.
            if (conversation.getInboxType() == inboxType && conversation.getConversationShortId() == shortId) {
                return conversation;
            }
        }
        return null;
    }
}
