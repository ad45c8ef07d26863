package optional.im;

/** A result callback that also hears how long the answer took and whether it came from the cache. */
public interface ResultCallbackExt<T> extends ResultCallback2<T> {
    /**
     * Called instead of a plain success when the cost and cache source are known.
     */
    void onSuccessExt(T result, long cost, boolean fromCache);
}
