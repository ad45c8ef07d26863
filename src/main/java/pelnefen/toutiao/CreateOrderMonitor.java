/*
 * Reports the order-creation step. Begin sends the start event and records the time. Each end
 * sends the status-all event, with the duration on success or the error code and message on
 * failure.
 */
package pelnefen.toutiao;

/** Measures the pay platform's order creation (POST /pipo/trade/v1). */
public class CreateOrderMonitor extends BaseMonitor {
    private static final String EVENT = "pipo_create_order";
    private static final String STATUS_ALL_EVENT = "pipo_create_order_status_all";
    private final org.json.JSONObject ids;

    public CreateOrderMonitor(String productId, String requestId, String deviceId) {
        ids = ids(productId, requestId, deviceId);
    }

    public void beginMonitorCreateOrder() {
        beginStep(EVENT, ids);
    }

    public void endMonitorCreateOrderWithSuccess() {
        // Use one end per begin. The start time is reset to 0 after each end, so an end without a
        // begin reports a duration of 0.
        endStep(STATUS_ALL_EVENT, ids, 0, 0, null);
    }

    public void endMonitorCreateOrderWithFail(int errorCode, String msg) {
        endStep(STATUS_ALL_EVENT, ids, 1, errorCode, msg);
    }
}
