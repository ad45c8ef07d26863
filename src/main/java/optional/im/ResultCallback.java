package optional.im;

/** Hears, on the main thread, the result of work done in the background. */
public interface ResultCallback<T> {
    /**
     * Called once per task with its result.
     */
    void onResult(T result);
}
