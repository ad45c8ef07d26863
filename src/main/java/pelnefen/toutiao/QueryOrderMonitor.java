/*
 * Reports timing and outcome events for an order query to MonitorReporter, tagging each with the
 * device, product and request ids given at construction. Two independent timers run on
 * SystemClock.uptimeMillis: the total timer starts in beginMonitorFirstQueryOrder and is read by
 * endMonitorQueryOrderTotalTime, while the per-call timer starts in beginMonitorQueryOrderApi and
 * is read by either end method for the API call. Each read clears its timer, so an end call
 * without a matching begin reports a duration of 0.
 */
package pelnefen.toutiao;

import app.main.MonitorReporter;

import android.os.SystemClock;

import org.json.JSONObject;

public class QueryOrderMonitor extends BaseMonitor {
    private static final String RECEIPT_EVENT = "pipo_pay_query_receipt";
    private static final String RECEIPT_STATUS_ALL_EVENT = "pipo_pay_query_receipt_status_all";
    private static final String TOTAL_TIME_EVENT = "pipo_query_order_total_time";
    /**
     * 0 marks an idle timer.
     */
    private long queryApiStartTime = 0L;
    private long totalStartTime = 0L;
    private String productId;
    private String requestId;
    private String deviceId;

    public QueryOrderMonitor(String productId, String requestId, String deviceId) {
        this.productId = productId;
        this.requestId = requestId;
        this.deviceId = deviceId;
    }

    public void beginMonitorFirstQueryOrder() {
        this.totalStartTime = SystemClock.uptimeMillis();
        // The first-query event carries no product id, unlike the later status events.
        reportQueryReceipt();
    }

    private void reportQueryReceipt() {
        JSONObject obj = new JSONObject();
        putString(obj, "device_id", this.deviceId);
        putString(obj, "request_id", this.requestId);
        JSONObject category = new JSONObject();
        putLong(category, "status", 0L);
        MonitorReporter.monitorEvent(RECEIPT_EVENT, category, null, buildExtra(obj));
    }

    public void beginMonitorQueryOrderApi() {
        this.queryApiStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns the ms since beginMonitorQueryOrderApi and clears the start, e.g. begin at uptime
     * 1000 and end at 1450 yields 450; a second call yields 0.
     */
    private long consumeQueryApiElapsed() {
        long elapsed = 0L;
        if (this.queryApiStartTime > 0) {
            elapsed = SystemClock.uptimeMillis() - this.queryApiStartTime;
        }
        this.queryApiStartTime = 0L;
        return elapsed;
    }

    public void endMonitorQueryOrderApiWithSuccess() {
        long duration = consumeQueryApiElapsed();
        JSONObject category = new JSONObject();
        putLong(category, "status", 0L);
        JSONObject metric = new JSONObject();
        putLong(metric, "duration", duration);
        JSONObject obj = new JSONObject();
        putString(obj, "device_id", this.deviceId);
        putString(obj, "product_id", this.productId);
        putString(obj, "request_id", this.requestId);
        MonitorReporter.monitorEvent(RECEIPT_STATUS_ALL_EVENT, category, metric, buildExtra(obj));
    }

    public void endMonitorQueryOrderApiWithFail(int statusCode, String msg) {
        // Result is dropped: failures report no duration, but the timer must still be cleared so a
        // later success cannot measure from this stale start.
        consumeQueryApiElapsed();
        JSONObject category = new JSONObject();
        putLong(category, "status", 1L);
        // The code goes into both category and extra.
        putLong(category, "error_code", statusCode);
        JSONObject obj = new JSONObject();
        putString(obj, "device_id", this.deviceId);
        putString(obj, "product_id", this.productId);
        putString(obj, "request_id", this.requestId);
        putLong(obj, "error_code", statusCode);
        putString(obj, "error_msg", msg);
        MonitorReporter.monitorEvent(RECEIPT_STATUS_ALL_EVENT, category, null, buildExtra(obj));
    }

    public void endMonitorQueryOrderTotalTime() {
        long duration = 0L;
        // Guards against an end call without beginMonitorFirstQueryOrder, which would otherwise
        // report the full uptime as the duration.
        if (this.totalStartTime > 0) {
            duration = SystemClock.uptimeMillis() - this.totalStartTime;
        }
        this.totalStartTime = 0L;
        JSONObject category = new JSONObject();
        putLong(category, "status", 0L);
        JSONObject metric = new JSONObject();
        putLong(metric, "duration", duration);
        JSONObject obj = new JSONObject();
        putString(obj, "device_id", this.deviceId);
        putString(obj, "product_id", this.productId);
        putString(obj, "request_id", this.requestId);
        MonitorReporter.monitorEvent(TOTAL_TIME_EVENT, category, metric, buildExtra(obj));
    }
}
