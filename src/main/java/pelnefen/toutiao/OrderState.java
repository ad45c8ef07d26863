package pelnefen.toutiao;

/** A pay platform order's state; Closed, Expired and Failed are final failures. */
public enum OrderState {
    /**
     * Created and Processing are the states still open; Success is the one good end.
     */
    Created, Processing, Success, Closed, Expired, Failed
}
