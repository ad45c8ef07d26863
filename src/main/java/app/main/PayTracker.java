/*
 * Times one create-order attempt and reports its outcome as monitor events carrying the product
 * and open ids. Call startTimer first, then reportSuccess or reportError, which both stop the
 * timer. Each event goes to both MonitorReporter and SdkMonitorManager with the same JSON objects,
 * and the extras are nested under an "extra" key.
 */
package app.main;

import android.os.SystemClock;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报支付流程中的卡点信息
 */
public class PayTracker {
    // 支付链路耗时监控事件
    private final static String STATUS_ALL_EVENT = "gsdk_union_create_order_status_all";
    private final static String STATUS_ERROR_EVENT = "gsdk_union_create_order_status_error";
    /**
     * 0 means the timer is not running; stopTimer resets it to 0.
     */
    private long startTime = 0;
    private String productId;
    private String sdkOpenId;

    public PayTracker(String productId, String sdkOpenId) {
        this.productId = productId;
        this.sdkOpenId = sdkOpenId;
    }

    public void startTimer() {
        startTime = SystemClock.uptimeMillis();
    }

    public long stopTimer() {
        long ret = 0;
        // Example: startTimer at uptime 5000 and stopTimer at 5320 returns 320; a second stopTimer
        // returns 0. uptimeMillis stops during deep sleep, so time asleep is not counted.
        if (startTime > 0) {
            ret = SystemClock.uptimeMillis() - startTime;
        }
        startTime = 0;
        return ret;
    }

    public void reportSuccess() {
        // Without an earlier startTimer the reported duration is 0.
        long ret = stopTimer();
        JSONObject category = new JSONObject();
        putLong(category, "status", 0);
        JSONObject metric = new JSONObject();
        putLong(metric, "duration", ret);
        JSONObject extra = new JSONObject();
        putString(extra, "product_id", productId);
        putString(extra, "sdk_open_id", sdkOpenId);
        sendMonitorEvent(
                STATUS_ALL_EVENT,
                category,
                metric,
                wrapExtra(extra));
    }

    /**
     * Unlike the success report, no duration metric is sent, and the elapsed time is discarded.
     * Status 1 and the error code go into category, and the code is repeated in extra alongside
     * the message.
     */
    public void reportError(int errorCode, String errorMsg) {
        stopTimer();
        JSONObject category = new JSONObject();
        putLong(category, "status", 1);
        putLong(category, "error_code", errorCode);
        JSONObject extra = new JSONObject();
        putString(extra, "product_id", productId);
        putString(extra, "sdk_open_id", sdkOpenId);
        putLong(extra, "error_code", errorCode);
        putString(extra, "error_msg", errorMsg);
        JSONObject extras = wrapExtra(extra);
        // The same category and extras objects go to both the all-status event and the error-only
        // event.
        sendMonitorEvent(STATUS_ALL_EVENT, category, null, extras);
        sendMonitorEvent(STATUS_ERROR_EVENT, category, null, extras);
    }

    private void sendMonitorEvent(String eventName,
                                  JSONObject category,
                                  JSONObject metric,
                                  JSONObject extra) {
        MonitorReporter.monitorEvent(eventName, category, metric, extra);
        SdkMonitorManager.INSTANCE.monitorEvent(eventName, category, metric, extra);
    }

    /**
     * A JSONException is only printed, so a failed put leaves the key absent instead of stopping
     * the report.
     */
    public static void putLong(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value leaves the key absent, because JSONObject.put with null removes the mapping.
     */
    public static void putString(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null extra gives an empty object rather than null, so senders always receive a non-null
     * extras object.
     */
    public static JSONObject wrapExtra(JSONObject extra) {
        JSONObject ret = new JSONObject();
        if (extra != null) {
            try {
                ret.put("extra", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
