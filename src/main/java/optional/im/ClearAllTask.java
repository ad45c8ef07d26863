package optional.im;

/** The end of a session: the conversations, members, messages and pull cursors are dropped. */
final class ClearAllTask {
    /**
     * Unlike CacheResetTask, nothing is pulled again afterwards.
     */
    void run() {
        ConversationManager.getInstance().reset();
        StatusUpdateTask.resetCursors();
    }
}
