package optional.im;

/** Keeps a message from a stranger: its conversation is marked as a stranger's. */
final class StrangerUpdateTask extends ChatMessageTask {
    StrangerUpdateTask() {
        super();
    }

    StrangerUpdateTask(ResultCallback2<ChatMessage> callback) {
        super(callback);
    }

    @Override
    protected void apply(ConversationEntity conversation) {
        // Runs on the conversation of the kept message.
        conversation.setStranger(true);
    }
}
