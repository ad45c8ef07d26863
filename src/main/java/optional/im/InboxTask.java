package optional.im;

/** The start of a session: each inbox is pulled from its start. */
final class InboxTask {
    private final ResultCallback2<MessageEvent> callback;

    InboxTask() {
        this(null);
    }

    InboxTask(ResultCallback2<MessageEvent> callback) {
        this.callback = callback;
    }

    void run() {
        StatusUpdateTask.resetCursors();
    }

    /**
     * Cursors are reset before the callback hears the event.
     */
    void run(MessageEvent event) {
        run();
        if (callback != null) {
            callback.onSuccess(event);
        }
    }
}
