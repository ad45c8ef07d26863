package pelnefen.toutiao;

/**
 * The answer of one passport request, on the main thread.
 */
public abstract class PassportCallback {
    /**
     * Called once per request, only when the result's success flag is set.
     */
    public abstract void onSuccess(PassportLoginResult result);

    public abstract void onError(PassportLoginResult result);
}
