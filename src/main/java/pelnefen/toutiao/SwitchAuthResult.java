package pelnefen.toutiao;

/** The passport's switch result: its error code and message, and the network's detail on failure. */
public class SwitchAuthResult {
    public int errorCode;
    public String errorMsg;
    /**
     * Filled only on a failure from the network layer.
     */
    public int mDetailErrorCode;
    public String mDetailErrorMsg;
}
