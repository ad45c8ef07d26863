package platform.main;

/** A request of the share SDK that the server answered with an error status. */
public class NetworkException extends Exception {
    /**
     * Holds only the message, so callers get no status code as a field.
     */
    public NetworkException(String message) {
        super(message);
    }
}
