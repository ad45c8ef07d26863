package optional.im;

/** Hears that the IM connection was found failing; true when the listener handled it for good. */
public interface FailDetectListener {
    /**
     * True when the listener handled the failure for good.
     */
    boolean onFailDetected();
}
