package app.optional.im;

import optional.im.AsyncExecutor;
import optional.im.AsyncTask2;

/** Runs a task on the IM client's background threads and hands its result on the main thread. */
public final class TaskRunner {
    private TaskRunner() {
    }

    /**
     * T is not tied to what execute returns; the callback takes the result as T.
     */
    public static <T> void submit(final BackgroundTask task, ResultCallback<T> callback) {
        AsyncExecutor.execute(new AsyncTask2() {
            @Override
            public Object doInBackground() {
                return task.execute();
            }
        }, callback);
    }
}
