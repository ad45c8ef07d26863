package optional.im;

import java.util.List;

/** Drops old messages from the client: those of an inbox below an index, or all but the newest of each conversation. */
final class DeleteTask {
    /**
     * In each conversation of the inbox, every message whose index is below belowIndex goes; a
     * message at exactly that index stays.
     */
    void run(int inboxType, long belowIndex) {
        for (ConversationEntity conversation : ConversationManager.getInstance().getAllConversations()) {
            if (conversation.getInboxType() == inboxType) {
                for (ChatMessage message : MessageDao.getMessages(conversation.getConversationId())) {
                    if (message.getIndex() < belowIndex) {
                        MessageDao.deleteMessage(message.getUuid());
                    }
                }
            }
        }
    }

    void run(int keep) {
        for (ConversationEntity conversation : ConversationManager.getInstance().getAllConversations()) {
            List<ChatMessage> messages = MessageDao.getMessages(conversation.getConversationId());
            // Deletes from the front of each list, so the last keep messages in getMessages' order
            // stay; a negative keep counts as 0. Example: 10 messages with keep 3 deletes the
            // first 7.
            for (int i = 0; i < messages.size() - Math.max(keep, 0); i++) {
                MessageDao.deleteMessage(messages.get(i).getUuid());
            }
        }
    }
}
