package optional.im;

/** A result callback handed on under the TaskCallback type that some tasks take. */
final class TaskCallbacks {
    private TaskCallbacks() {
    }

    static <T> TaskCallback<T> of(final ResultCallback2<T> callback) {
        // Null stays null, so tasks can still check for no callback.
        if (callback == null) {
            return null;
        }
        return new TaskCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ConversationOpError error) {
                callback.onError(error);
            }
        };
    }
}
