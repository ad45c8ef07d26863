package optional.im;

/** Deletes a conversation for the user, on the server unless only the local copy is asked for. */
final class StrangerAwareNameTask {
    private final boolean stranger;
    private final ResultCallback2<String> callback;

    StrangerAwareNameTask(boolean stranger, ResultCallback2<String> callback) {
        this.stranger = stranger;
        this.callback = callback;
    }

    void run(String conversationId, boolean localOnly) {
        // The stranger flag and the local-only choice go to the handler unchanged.
        new DeleteConversationHandler(stranger, callback).deleteConversation(conversationId, localOnly);
    }
}
