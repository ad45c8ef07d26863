/*
 * Times one Google Play purchase the way PayMonitor times a pay request, under its own two event
 * names: begin opens the step with the ids built in the constructor, and each end closes it with
 * status 0 success, 1 failure or 2 cancel.
 */
package pelnefen.toutiao;

/** Measures the purchase through Google Play billing, from launch to the purchases update. */
public class PurchaseMonitor extends BaseMonitor {
    private static final String EVENT = "pipo_google_pay";
    private static final String STATUS_ALL_EVENT = "pipo_google_pay_status_all";
    private final org.json.JSONObject ids;

    public PurchaseMonitor(String productId, String requestId, String deviceId) {
        ids = ids(productId, requestId, deviceId);
    }

    public void beginMonitorGooglePay() {
        beginStep(EVENT, ids);
    }

    public void endMonitorGooglePayWithSuccess() {
        endStep(STATUS_ALL_EVENT, ids, 0, 0, null);
    }

    public void endMonitorGooglePayWithCancel() {
        endStep(STATUS_ALL_EVENT, ids, 2, 0, null);
    }

    /**
     * Only the failure end carries an error code and message; the other two pass 0 and null.
     */
    public void endMonitorGooglePayWithFail(int errorCode, String msg) {
        endStep(STATUS_ALL_EVENT, ids, 1, errorCode, msg);
    }
}
