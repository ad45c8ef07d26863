package pelnefen.toutiao;

import android.os.SystemClock;

import org.json.JSONObject;

import app.main.MonitorReporter;

/**
 * The monitors' JSON helpers (JsonUtils under the names the monitors call), and the one step
 * measure the step monitors share: a start event, then one end event with the status (0 success,
 * 1 fail, 2 cancel) and, on success, the duration since the start.
 */
public class BaseMonitor {
    private long startTime;

    protected static void putString(JSONObject json, String key, String value) {
        JsonUtils.putString(json, key, value);
    }

    protected static void putLong(JSONObject json, String key, long value) {
        JsonUtils.putLong(json, key, value);
    }

    protected static JSONObject buildExtra(JSONObject extra) {
        return JsonUtils.wrapExtra(extra);
    }

    /** The ids every step event carries. */
    protected static JSONObject ids(String productId, String requestId, String deviceId) {
        JSONObject obj = new JSONObject();
        putString(obj, "product_id", productId);
        putString(obj, "request_id", requestId);
        putString(obj, "device_id", deviceId);
        return obj;
    }

    protected void beginStep(String event, JSONObject ids) {
        // uptimeMillis does not jump with wall-clock changes, and it does not count deep sleep.
        startTime = SystemClock.uptimeMillis();
        JSONObject category = new JSONObject();
        putLong(category, "status", 0L);
        MonitorReporter.monitorEvent(event, category, null, buildExtra(ids));
    }

    protected void endStep(String event, JSONObject ids, int status, int errorCode, String msg) {
        // Without a begin (startTime 0) the duration is 0; clearing it makes a second end report 0
        // as well.
        long duration = startTime > 0 ? SystemClock.uptimeMillis() - startTime : 0L;
        startTime = 0L;
        JSONObject category = new JSONObject();
        putLong(category, "status", status);
        JSONObject metric = null;
        // Success sends the duration as a metric; a failure sends no metric, but puts the error
        // code in the category and the code and message in the extra.
        if (status == 0) {
            metric = new JSONObject();
            putLong(metric, "duration", duration);
        } else {
            putLong(category, "error_code", errorCode);
            // This writes into the caller's ids object, so these error fields stay on it for later
            // events.
            putLong(ids, "error_code", errorCode);
            putString(ids, "error_msg", msg);
        }
        MonitorReporter.monitorEvent(event, category, metric, buildExtra(ids));
    }
}
