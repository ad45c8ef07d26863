/*
 * Reports the consume step for one product, request and device: a start event on begin, then one
 * status-all event on success or failure.
 */
package pelnefen.toutiao;

/** Measures the consume of a bought product. */
public class ConsumeMonitor extends BaseMonitor {
    private static final String EVENT = "pipo_consume_product";
    private static final String STATUS_ALL_EVENT = "pipo_consume_product_status_all";
    /**
     * A failure end writes error_code and error_msg into this same object, so any later event from
     * this monitor carries them too.
     */
    private final org.json.JSONObject ids;

    public ConsumeMonitor(String productId, String requestId, String deviceId) {
        ids = ids(productId, requestId, deviceId);
    }

    public void beginMonitorConsumeProduct() {
        beginStep(EVENT, ids);
    }

    public void endMonitorConsumeProductWithSuccess() {
        endStep(STATUS_ALL_EVENT, ids, 0, 0, null);
    }

    public void endMonitorConsumeProductWithFail(int errorCode, String msg) {
        endStep(STATUS_ALL_EVENT, ids, 1, errorCode, msg);
    }
}
