package optional.im;

/** Keeps a conversation's setting info on the conversation the client knows. */
final class ConversationSettingStore {
    private ConversationSettingStore() {
    }

    /**
     * A record of a conversation the client doesn't know is dropped without error; a null record
     * throws.
     */
    static void save(ConversationSettingRecord record) {
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(record.getConversationId());
        if (conversation != null) {
            conversation.setSettingInfo(record);
        }
    }
}
