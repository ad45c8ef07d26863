package app.optional.rn;

/** Told when an embedded page (a window) must close, e.g. after its bundle failed. */
public interface EmbeddedCallback {
    /**
     * failed is true when the window closes after a failure, such as its bundle.
     */
    void onFinish(boolean failed);
}
