/*
 * Wraps DeleteConversationHandler for a ConversationDeleteRequest, passing its stranger flag, its
 * id and true. The handler's success becomes true on the caller's callback, and its error is
 * passed on unchanged; both are skipped when no callback was given.
 */
package optional.im;

/** Deletes a conversation from the client only; the result tells whether it was there. */
final class ConversationLocalDeleteTask {
    private final ResultCallback2<Boolean> callback;

    ConversationLocalDeleteTask(ResultCallback2<Boolean> callback) {
        this.callback = callback;
    }

    void run(ConversationDeleteRequest request) {
        new DeleteConversationHandler(request.stranger, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String conversationId) {
                if (callback != null) {
                    // Reports true whatever id the handler returns.
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(ConversationOpError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).deleteConversation(request.conversationId, true);
    }
}
