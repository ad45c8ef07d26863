/*
 * Times one pay request through BaseMonitor: beginMonitorPay opens a step under the product,
 * request and device ids built once in the constructor, and an end method closes it with status 0
 * for success, 1 for failure or 2 for cancel, where only failure carries an error code and
 * message.
 */
package pelnefen.toutiao;

/** Measures one pay request of the pay platform, from its start to its result. */
public class PayMonitor extends BaseMonitor {
    private static final String EVENT = "pipo_pay";
    private static final String STATUS_ALL_EVENT = "pipo_pay_status_all";
    private final org.json.JSONObject ids;

    public PayMonitor(String productId, String requestId, String deviceId) {
        ids = ids(productId, requestId, deviceId);
    }

    public void beginMonitorPay() {
        beginStep(EVENT, ids);
    }

    public void endMonitorPayWithSuccess() {
        endStep(STATUS_ALL_EVENT, ids, 0, 0, null);
    }

    public void endMonitorPayWithCancel() {
        endStep(STATUS_ALL_EVENT, ids, 2, 0, null);
    }

    public void endMonitorPayWithFail(int errorCode, String msg) {
        endStep(STATUS_ALL_EVENT, ids, 1, errorCode, msg);
    }
}
