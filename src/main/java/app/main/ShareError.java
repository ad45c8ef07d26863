package app.main;

import android.os.Bundle;

/** The result of a share as the share SDK reports it: 10000 is success. */
public class ShareError {
    public static final int SUCCESS = 10000;

    public int errorCode;
    public int detailErrorCode;
    public String errorMsg;
    public SharePlatformType platformType;
    public String transaction;
    public Bundle extraBundle;

    /** Reports a failed share of the content to its listener. */
    public static void report(int errorCode, ShareContent content) {
        // Sends the code with no message; the platform comes from the content.
        content.notifyResult(errorCode, null);
    }

    public ShareError(int errorCode, SharePlatformType platformType) {
        this.errorCode = errorCode;
        this.platformType = platformType;
    }
}
