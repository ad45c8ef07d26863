package optional.im;

/** Drops what the client holds and pulls every inbox again from its start. */
final class CacheResetTask {
    /**
     * The state and cursors are cleared before the sync, so the sync pulls every inbox from its
     * start.
     */
    void run() {
        ConversationManager.getInstance().reset();
        StatusUpdateTask.resetCursors();
        ConversationManager.getInstance().syncConversations();
    }
}
