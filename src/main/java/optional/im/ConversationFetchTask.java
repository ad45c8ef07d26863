package optional.im;

/** Takes a message's conversation from the server again (a stranger's too), then gives the message back. */
final class ConversationFetchTask extends ConversationSyncTask {
    private final boolean stranger;

    /**
     * The callback gets the message back once its conversation is taken again.
     */
    ConversationFetchTask(boolean stranger, ResultCallback2<ChatMessage> callback) {
        super(callback);
        this.stranger = stranger;
    }

    void run(ChatMessage message, boolean silent) {
        run(message);
    }
}
