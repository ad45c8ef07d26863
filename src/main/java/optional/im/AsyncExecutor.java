package optional.im;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the IM client's background threads and hands its result to the callback on the
 * main thread. A task that throws hands on null.
 */
public final class AsyncExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AsyncExecutor() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void execute(final AsyncTask2 task, final ResultCallback<T> callback) {
        TaskExecutor.getExecutor().execute(() -> {
            Object result = null;
            // Only a RuntimeException is caught; it is logged and the callback gets null. An Error
            // ends the run with no callback.
            try {
                result = task.doInBackground();
            } catch (RuntimeException e) {
                ImLogger.e("AsyncExecutor " + e);
            }
            final T value = (T) result;
            if (callback != null) {
                // The callback always runs on the main thread.
                MAIN.post(() -> callback.onResult(value));
            }
        });
    }
}
