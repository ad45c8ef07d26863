/*
 * Saves a message through MessageDao. If the client holds the message's conversation, a subclass
 * can adjust it through apply, its last message is updated, and ConversationManager receives the
 * update. Success is reported after that.
 */
package optional.im;

/** Keeps a message in the client and makes it its conversation's last message when it is newer. */
class ChatMessageTask {
    private final ResultCallback2<ChatMessage> callback;

    ChatMessageTask() {
        this(null);
    }

    ChatMessageTask(ResultCallback2<ChatMessage> callback) {
        this.callback = callback;
    }

    void run(ChatMessage message) {
        // A null message is reported as an error built from a fixed code, and nothing is saved.
        if (message == null) {
            if (callback != null) {
                callback.onError(ConversationOpError.fromPacket(ImPacket.error(-1015)));
            }
            return;
        }
        MessageDao.save(message);
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        if (conversation != null) {
            apply(conversation);
            ChatMessage last = conversation.getLastMessage();
            // Ties go to the new message: with a last index of 5, a message at index 5 or 6
            // replaces it, but one at 4 does not.
            if (last == null || last.getIndex() <= message.getIndex()) {
                conversation.setLastMessage(message);
                conversation.setLastMessageIndex(message.getIndex());
            }
            ConversationManager.getInstance().updateConversation(conversation, 3);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /**
     * Hook run before the last-message check; the base does nothing.
     */
    protected void apply(ConversationEntity conversation) {
    }
}
