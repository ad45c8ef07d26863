/*
 * Captures a BillingResult's response code and debug message once, at construction, so the getters
 * and toString report those values as they were then.
 */
package pelnefen.toutiao;

import com.android.billingclient.api.BillingResult;

/** A billing call's outcome: its response code (0 is OK) and debug message. */
public class QueryStatus {
    private final int resultCode;
    private final String resultMessage;

    public QueryStatus(BillingResult result) {
        this.resultCode = result.getResponseCode();
        this.resultMessage = result.getDebugMessage();
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public String toString() {
        // The message is wrapped in single quotes.
        return "QueryStatus{code=" + resultCode + ", message='" + resultMessage + "'}";
    }
}
