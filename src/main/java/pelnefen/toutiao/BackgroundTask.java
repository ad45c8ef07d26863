/*
 * Runs doInBackground on a single shared worker thread and passes its result to onPostExecute on
 * the Android main thread through a Handler bound to the main looper.
 */
package pelnefen.toutiao;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<T> {

    /**
     * One thread serves every subclass and every type argument, so tasks run one at a time in the
     * order execute was called.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void execute() {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    final T result = doInBackground();
                    publishResult(result);
                } catch (Exception e) {
                    // If doInBackground throws, the trace is printed and onPostExecute is never
                    // called for that task.
                    e.printStackTrace();
                }
            }
        });
    }

    private void publishResult(final T result) {
        mainHandler.post(new Runnable() {
            public void run() {
                onPostExecute(result);
            }
        });
    }

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }
}
