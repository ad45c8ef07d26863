/*
 * Builds JSON payloads for React Native load, URL and runtime-error events and forwards them to
 * BrnHost. Each report goes through sendLog, which passes the event name, status object, extra and
 * monitor objects to BrnHost.recordEventDetail. Error reports also send their error object through
 * sendMonitor to BrnHost.sendJson. Status 0 marks a load start or URL open, and status 1 marks an
 * error.
 */
package app.optional.rn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * logger
 */
public class EventLogger {

    private static final String DEVICE_ID = "device_id";

    private static final String ERROR_CODE = "error_code";
    private static final String ERROR_MSG = "error_msg";

    private static final String STATUS = "status";
    private static final String EXTRA = "extra";
    private static final String GAME_DEBUG_MONITOR = "game_debug_monitor";
    private static final String DURATION = "duration";
    private static final String URL = "url";

    /**
     * 上报的所有事件
     */
    public static final String LOAD_STATUS_ALL_EVENT = "rn_load_status_all";

    /**
     * 加载的错误事件
     */
    public static final String LOAD_STATUS_ERROR_EVENT = "rn_load_status_error";

    /**
     * 运行时的 js 错误事件
     */
    public static final String RUNTIME_JS_ERROR_EVENT = "rn_runtime_js_error";

    /**
     * rn url event
     */
    public static final String OPEN_URL_EVENT = "rn_open_url";

    /**
     * 加载出错上报
     */
    public static void reportLoadError(int errorCode, String errorMsg) {
        // Declared outside the try so that sendMonitor still runs if logging throws. It stays null
        // only if buildErrorObject threw, and sendMonitor then receives null.
        JSONObject monitorObject = null;
        try {
            monitorObject = buildErrorObject(errorCode, errorMsg, "");
            // The error is logged twice, each time with status 1 and the same monitor object
            // attached. The first goes under the all-events name, beside reportLoadStart's
            // status-0 entry, and the second under the error-only name.
            sendLog(LOAD_STATUS_ALL_EVENT, buildErrorStatusObject(1, errorCode), null, monitorObject);
            sendLog(LOAD_STATUS_ERROR_EVENT, buildErrorStatusObject(1, errorCode), null, monitorObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendMonitor(monitorObject);
    }

    /**
     * 上报 RN URL
     * @param url url
     */
    public static void reportOpenUrl(String url) {
        try {
            // Status 0 plus the url, with no extra or monitor payload.
            sendLog(OPEN_URL_EVENT, buildUrlObject(0, url), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 运行时报错
     */
    public static void reportRuntimeJsError(int errorCode, String errorMsg) {
        JSONObject jsonObject = null;
        try {
            //emun extra 暂时不设置
            jsonObject = buildErrorObject(errorCode, errorMsg, "");
            // Runtime errors are logged only under their own event name and never under
            // LOAD_STATUS_ALL_EVENT.
            sendLog(RUNTIME_JS_ERROR_EVENT, buildErrorStatusObject(1, errorCode), null, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        /// 上报错误
        sendMonitor(jsonObject);
    }


    /**
     * 开始事件
     * status 0
     */
    public static void reportLoadStart() {
        // Writes only status 0, so on the all-events stream a start shows as 0 and a load failure
        // as 1.
        sendLog(LOAD_STATUS_ALL_EVENT, buildStatusObject(0), null, null);
    }


    /**
     * 记录出错事件
     */
    private static JSONObject buildErrorStatusObject(int status, int errorCode) {
        // Keys are non-null constants, so the puts are not expected to fail. The object is
        // returned either way, possibly missing fields.
        JSONObject object = new JSONObject();
        try {
            object.put(STATUS, status);
            object.put(ERROR_CODE, errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * json
     */
    public static JSONObject buildDurationObject(long duration) {
        JSONObject object = new JSONObject();
        // Negative durations leave the object empty. For example, -1 gives {} while 1500 gives
        // {"duration":1500}.
        if (duration >= 0) {
            try {
                object.put(DURATION, duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * json
     */
    private static JSONObject buildErrorObject(int errorCode, String errorMsg, String extra) {
        JSONObject object = new JSONObject();
        try {
            // This catches Exception, not only JSONException. A failure inside
            // BrnHost.getInstance() therefore also yields a partial object instead of propagating.
            object.put(ERROR_CODE, errorCode);
            object.put(ERROR_MSG, errorMsg);
            object.put(DEVICE_ID, BrnHost.getInstance().getAppVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * status json
     */
    public static JSONObject buildStatusObject(int status) {
        JSONObject object = new JSONObject();
        try {
            object.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * URL json
     */
    public static JSONObject buildUrlObject(int status, String url) {
        JSONObject object = new JSONObject();
        try {
            object.put(STATUS, status);
            object.put(URL,url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 上报事件
     */
    public static void sendLog(String event, JSONObject status, JSONObject extra, JSONObject monitor) {
        // All events go through BrnHost.recordEventDetail, and callers may pass null for extra
        // and monitor.
        BrnHost.getInstance().recordEventDetail(event, status, extra, monitor);
    }

    public static void sendMonitor(JSONObject monitor) {
        // Passes the object straight through, including null when an error report failed to build
        // it.
        BrnHost.getInstance().sendJson(monitor);
    }

}
