package optional.push;

/** A failure inside the push library. */
public class PushException extends Exception {
    /**
     * Checked, so callers such as removeCount's must catch or declare it.
     */
    public PushException(String message) {
        super(message);
    }
}
