/*
 * Refreshes a message's conversation through ConversationTask, then hands the same message,
 * unchanged, to the caller's callback, or passes on the task's error.
 */
package optional.im;

/** Takes a message's conversation from the server again, then gives the message back. */
class ConversationSyncTask {
    private final ResultCallback2<ChatMessage> callback;

    ConversationSyncTask(ResultCallback2<ChatMessage> callback) {
        this.callback = callback;
    }

    void run(final ChatMessage message) {
        // The refreshed conversation itself is discarded; with a null callback both outcomes are
        // dropped, while the refresh still runs.
        new ConversationTask(new ResultCallback2<ConversationEntity>() {
            @Override
            public void onSuccess(ConversationEntity conversation) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).run(message.getConversationId());
    }
}
