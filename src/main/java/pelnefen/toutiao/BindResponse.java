package pelnefen.toutiao;

/** The passport's answer to a visitor bind. */
public class BindResponse {
    /**
     * A new object reads as failed: success is false and errorCode is 0.
     */
    public boolean success;
    public int errorCode;
    public String errorMsg;
}
