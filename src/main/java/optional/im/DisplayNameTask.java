package optional.im;

/** Dissolves a group conversation (its owner only); with the flag set the client also deletes it. */
final class DisplayNameTask {
    private final ResultCallback2<String> callback;

    DisplayNameTask(ResultCallback2<String> callback) {
        this.callback = callback;
    }

    /**
     * Hands the id and flag to a new DissolveConversationHandler; the result and any failure go to
     * this task's callback.
     */
    void run(String conversationId, boolean delete) {
        new DissolveConversationHandler(callback).sendDissolve(conversationId, delete);
    }
}
