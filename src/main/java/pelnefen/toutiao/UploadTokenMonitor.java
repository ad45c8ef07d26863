/*
 * Reports the start and outcome of a token upload to MonitorReporter, tagged with the device,
 * product and request ids from the constructor. beginMonitorUploadToken sends the start event and
 * starts a SystemClock.uptimeMillis timer; one of the two end methods then sends a status event
 * and clears the timer, so only the success path carries a duration metric.
 */
package pelnefen.toutiao;

import app.main.MonitorReporter;

import android.os.SystemClock;

import org.json.JSONObject;

public class UploadTokenMonitor extends BaseMonitor {
    private static final String UPLOAD_TOKEN_EVENT = "pipo_pay_upload_token";
    private static final String UPLOAD_TOKEN_STATUS_ALL_EVENT = "pipo_upload_token_status_all";
    /**
     * 0 marks no upload in progress.
     */
    private long startTime = 0L;
    private String productId;
    private String requestId;
    private String deviceId;

    public UploadTokenMonitor(String productId, String requestId, String deviceId) {
        this.productId = productId;
        this.requestId = requestId;
        this.deviceId = deviceId;
    }

    public void beginMonitorUploadToken() {
        this.startTime = SystemClock.uptimeMillis();
        reportUploadToken();
    }

    private void reportUploadToken() {
        JSONObject obj = new JSONObject();
        putString(obj, "device_id", this.deviceId);
        putString(obj, "product_id", this.productId);
        putString(obj, "request_id", this.requestId);
        JSONObject extras = buildExtra(obj);
        JSONObject category = new JSONObject();
        putLong(category, "status", 0L);
        MonitorReporter.monitorEvent(UPLOAD_TOKEN_EVENT, category, null, extras);
    }

    /**
     * Gives ms since begin and resets to 0, e.g. start 2000 and now 2300 gives 300; without a
     * begin, or on a second call, it gives 0.
     */
    private long consumeUploadTokenElapsed() {
        long elapsed = 0L;
        if (this.startTime > 0) {
            elapsed = SystemClock.uptimeMillis() - this.startTime;
        }
        this.startTime = 0L;
        return elapsed;
    }

    public void endMonitorUploadTokenWithSuccess() {
        long duration = consumeUploadTokenElapsed();
        JSONObject category = new JSONObject();
        putLong(category, "status", 0L);
        JSONObject metric = new JSONObject();
        putLong(metric, "duration", duration);
        JSONObject obj = new JSONObject();
        putString(obj, "device_id", this.deviceId);
        putString(obj, "product_id", this.productId);
        putString(obj, "request_id", this.requestId);
        MonitorReporter.monitorEvent(UPLOAD_TOKEN_STATUS_ALL_EVENT, category, metric, buildExtra(obj));
    }

    public void endMonitorUploadTokenWithFail(int statusCode, String msg) {
        // Elapsed time is discarded, but the reset keeps a later end call from timing against this
        // start.
        consumeUploadTokenElapsed();
        JSONObject category = new JSONObject();
        putLong(category, "status", 1L);
        // Status 1 marks failure; the code is also copied into extra along with the message.
        putLong(category, "error_code", statusCode);
        JSONObject obj = new JSONObject();
        putString(obj, "device_id", this.deviceId);
        putString(obj, "product_id", this.productId);
        putString(obj, "request_id", this.requestId);
        putLong(obj, "error_code", statusCode);
        putString(obj, "error_msg", msg);
        MonitorReporter.monitorEvent(UPLOAD_TOKEN_STATUS_ALL_EVENT, category, null, buildExtra(obj));
    }
}
