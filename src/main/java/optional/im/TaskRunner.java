package optional.im;

/** Runs a background task and hands its result to the callback on the main thread. */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static <T> void execute(BackgroundTask task, ResultCallback<T> callback) {
        // The callback hears the result on the main thread.
        AsyncExecutor.execute(task, callback);
    }
}
