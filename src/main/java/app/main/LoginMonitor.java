/*
 * Reports SDK login outcomes to two monitor managers, writes a Timber line, and sends a debug copy
 * of each detail object. Success and failure each build a detail object with the server device id,
 * login way and ids, wrap it under the extra key, and pass it with a status object to
 * reportLoginEvent. Success uses status 0 and adds a duration metric; failure uses status 1 with
 * the error code and no metric. reportLoginEvent and reportDebugMonitor each send the same
 * arguments to both MonitorManager and SdkMonitorManager.
 */
package app.main;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginMonitor {

    public static final String DURATION = "duration";

    public static final String ERROR_CODE = "error_code";
    public static final String STATUS = "status";
    public static final String ERROR_MSG = "error_msg";
    public static final String EXTRA = "extra";
    public static final String LOGIN_WAY = "login_way";
    public static final String DEVICE_ID = "device_id";
    public static final String USER_ID = "user_id";
    public static final String SDK_OPEN_ID = "sdk_open_id";

    public static String loginStatusAll = "login_gsdk_status_all";
    public static String loginStatusError = "login_gsdk_status_error";
    private static final String GSDK_LOGIN_TAG = "gsdk_login";
    private static final String DEBUG_MONITOR_EVENT = "game_debug_monitor";

    /**
     * User ids of 0 or less, such as the -1 from logLoginSuccessByOpenId, are left out of the
     * detail object.
     */
    public static void logLoginSuccess(long user_id, String sdk_open_id, long duration) {
        JSONObject monitorLog = createLoginSuccessJson(user_id, sdk_open_id, GameSdkConfig.getLoginWay());
        reportLoginEvent(
                loginStatusAll, createStatusJson(0),
                createDurationJson(duration), wrapExtraJson(monitorLog)
        );


        // Example: uid 7, openid abc, duration 120 logs "gsdk login success uid = 7, openid = abc,
        // duration = 120".
        StringBuilder logSb = new StringBuilder("gsdk login success uid = ")
                .append(user_id).append(", openid = ").append(sdk_open_id)
                .append(", duration = "). append(duration);
        Timber.tag(GSDK_LOGIN_TAG).d(logSb.toString());
        reportDebugMonitor(monitorLog);
    }

    public static void logLoginSuccessByOpenId(String sdk_open_id, long duration) {
        logLoginSuccess(-1, sdk_open_id, duration);
    }

    public static void logLoginFail(int errorCode, String errorMsg, long user_id) {
        JSONObject monitorLog = createLoginFailJson(errorCode, errorMsg, GameSdkConfig.getLoginWay(), user_id);
        // A failure is sent twice, under the all-status event and the error-only event, with the
        // same status and detail and a null metric.
        reportLoginEvent(
                loginStatusAll, createStatusErrorJson(1, errorCode),
                null, wrapExtraJson(monitorLog)
        );
        reportLoginEvent(
                loginStatusError, createStatusErrorJson(1, errorCode),
                null, wrapExtraJson(monitorLog)
        );

        StringBuilder logSb = new StringBuilder("gsdk login fail code = ")
                .append(errorCode);
        // The message part appears only when the message is non-empty; the user id is always
        // appended, as -1 when logLoginFailWithoutUser is used.
        if (!TextUtils.isEmpty(errorMsg)) {
            logSb.append(", ErrorMsg = ").append(errorMsg);
        }
        logSb.append(", userId = ").append(user_id);
        Timber.tag(GSDK_LOGIN_TAG).d(logSb.toString());
        reportDebugMonitor(monitorLog);
    }

    public static void logLoginFailWithoutUser(int errorCode, String errorMsg) {
        logLoginFail(errorCode, errorMsg, -1);
    }

    /**
     * Sends only the debug monitor copy; no login event is reported.
     */
    public static void logErrorStatus(String msg, int status) {
        try {
            JSONObject monitorLog = new JSONObject();
            monitorLog.put(STATUS, status);
            monitorLog.put(ERROR_MSG, msg);
            reportDebugMonitor(monitorLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject createStatusJson(int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Example: status 1 and code 1001 give {status:1, error_code:1001}.
     */
    public static JSONObject createStatusErrorJson(int status, int error_code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(STATUS, status);
            jsonObject.put(ERROR_CODE, error_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static JSONObject createLoginFailJson(int errorCode, String errorMsg, String loginWay, long userId) {
        // Any exception while building returns null instead of a partial object; wrapExtraJson
        // then puts null, which makes JSONObject.put drop the extra key.
        try {
            JSONObject monitorLog = new JSONObject();
            monitorLog.put(DEVICE_ID, AppLogContext.getInstance().getServerDeviceId());
            monitorLog.put(ERROR_CODE, errorCode);
            monitorLog.put(ERROR_MSG, errorMsg);
            monitorLog.put(LOGIN_WAY, loginWay);
            // The user id is recorded only when it is positive.
            if (userId > 0) {
                monitorLog.put(USER_ID, userId);
            }
            return monitorLog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static JSONObject createLoginSuccessJson(long user_id, String sdk_open_id, String loginWay) {
        try {
            JSONObject monitorLog = new JSONObject();
            monitorLog.put(DEVICE_ID, AppLogContext.getInstance().getServerDeviceId());
            if (user_id > 0) {
                monitorLog.put(USER_ID, user_id);
            }
            monitorLog.put(SDK_OPEN_ID, sdk_open_id);
            monitorLog.put(LOGIN_WAY, loginWay);
            return monitorLog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    private static JSONObject createDurationJson(long duration) {
        JSONObject jsonObject = new JSONObject();
        // A negative duration yields an empty metric object rather than null.
        if (duration >= 0) {
            try {
                jsonObject.put(DURATION, duration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    private static JSONObject wrapExtraJson(JSONObject monitorLog) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put(EXTRA, monitorLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraJson;
    }

    private static void reportDebugMonitor(JSONObject monitorLog) {
        // Both managers receive the same object instance.
        MonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, monitorLog);
        SdkMonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, monitorLog);
    }


    private static void reportLoginEvent(String event, JSONObject statusJson,
                                         JSONObject metricJson, JSONObject extraJson) {
        MonitorManager.INSTANCE.monitorEvent(event, statusJson, metricJson, extraJson);
        SdkMonitorManager.INSTANCE.monitorEvent(event, statusJson, metricJson, extraJson);
    }
}
