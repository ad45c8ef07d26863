package app.main;

/** A failure of the network under a request: its code and what was said of it. */
public class NetworkError {
    public final int code;
    public final String message;

    /**
     * Holds the code and message as given; neither is checked here.
     */
    public NetworkError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
