package pelnefen.toutiao;

/**
 * A sign-in service's error: its own code and message, and whether the user cancelled.
 */
public class PlatformError {
    public String platformErrorCode;
    public String platformErrorMsg;
    public boolean isCancel;

    public PlatformError() {
    }

    /**
     * Code stays null and isCancel false.
     */
    public PlatformError(String platformErrorMsg) {
        this.platformErrorMsg = platformErrorMsg;
    }

    /**
     * Code and message stay null; used for the cancelled case.
     */
    public PlatformError(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
