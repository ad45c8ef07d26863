package optional.im;

/** Hears the client and server times of a request's first attempt. */
public interface TimestampListener {
    /**
     * Called for the first attempt only.
     */
    void onTimestamp(Packet packet);
}
