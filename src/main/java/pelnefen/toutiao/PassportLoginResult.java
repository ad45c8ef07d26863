package pelnefen.toutiao;

/**
 * A passport answer: the user on success, else the passport's error and the local detail.
 */
public class PassportLoginResult {
    public boolean success;
    public UserProfile userInfo;
    public int errorCode;
    public String errorMsg;
    /**
     * The mDetail fields hold the local cause: the network's detail code or the platform's own
     * code.
     */
    public int mDetailErrorCode;
    public String mDetailErrorMsg;
    public String logId;
}
