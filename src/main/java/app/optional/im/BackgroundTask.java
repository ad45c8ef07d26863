package app.optional.im;

/** Work for the background, as TaskRunner.submit takes it. */
public abstract class BackgroundTask {
    /**
     * Runs off the main thread; its return value reaches the ResultCallback.
     */
    public abstract Object execute();
}
