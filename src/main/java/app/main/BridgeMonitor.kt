/*
 * Forwards bridge monitoring data to the IApmAgent service found through ServiceLocator. It also
 * holds the string keys and integer codes that callers use to build that data. Each method looks
 * the agent up again on every call and applies ?. to the result, so if no agent is registered the
 * report is dropped without error. Failures and successes go out under two separate event names,
 * each with a one-entry category object. The object keeps no state beyond its constants.
 */
package app.main

import com.bytedance.services.apm.api.IApmAgent
import org.json.JSONObject

object BridgeMonitor {
    /**
     * These are the event names passed to monitorEvent. Failure reports and plain events share the
     * first; only reportSuccess uses the second, so success and failure land under different
     * events.
     */
    private const val COMPONENT_MONITOR_EVENT = "component_bridge_sdk_monitor"
    private const val COMPONENT_MONITOR_SUCCESS_EVENT = "component_bridge_sdk_monitor_success"

    /**
     * These public key names are exported for callers; no method in this object reads them.
     */
    const val ERROR_MSG = "error_msg"
    const val ERROR_URL = "error_url"
    const val ERROR_ACTIVITY = "error_activity"
    const val TIME_COST_SUFFIX = "_time_cost"

    const val CONFIG_FAILURE_TIME_COST = "config_failure_time_cost"
    const val CONFIG_ERROR_TIME_COST = "config_error_time_cost"
    const val AUTH_ERROR_TIME_COST = "auth_error_time_cost"
    const val FLUTTER_CALL_NOT_FOUND_TIME_COST = "flutter_call_not_found_time_cost"
    const val FLUTTER_CALL_NO_PARAMS_TIME_COST = "flutter_call_no_params_time_cost"
    const val FLUTTER_CALL_NO_PRIVILEGE_TIME_COST = "flutter_call_no_privilege_time_cost"
    const val FLUTTER_CALL_NULL_TIME_COST = "flutter_call_null_time_cost"

    const val CONFIG_SUCCESS_TIME_COST = "config_success_time_cost"

    const val REQUEST_CONFIG = "requestConfig"
    const val REQUEST_AUTH = "requestAuth"
    const val GET_INFO_BY_INDEX = "getInfoByIndex"
    const val JS_CALL = "jsCall"
    const val JS_CALL_SYNC = "jsCallSync"
    const val FLUTTER_CALL = "flutterCall"
    const val FLUTTER_CALL_SYNC = "flutterCallSync"
    const val RN_CALL = "rnCall"
    const val RN_CALL_SYNC = "rnCallSync"

    const val OLD_JS_CALL = "oldJsCall"
    const val NEW_AUTH = "newAuth"

    /**
     * Plain integers 0 to 7, each equal to the digit in its name; this object gives them no
     * further meaning.
     */
    const val ACTION_CODE_0 = 0
    const val ACTION_CODE_1 = 1
    const val ACTION_CODE_2 = 2
    const val ACTION_CODE_3 = 3
    const val ACTION_CODE_4 = 4
    const val ACTION_CODE_5 = 5
    const val ACTION_CODE_6 = 6
    const val ACTION_CODE_7 = 7
    const val JS_CALL_NOT_FOUND_TIME_COST = "js_call_not_found_time_cost"
    const val JS_CALL_NO_PARAMS_TIME_COST = "js_call_no_params_time_cost"
    const val JS_CALL_NO_PRIVILEGE_TIME_COST = "js_call_no_privilege_time_cost"
    const val JS_CALL_NULL_TIME_COST = "js_call_null_time_cost"
    const val JS_CALL_SUCCESS_TIME_COST = "_js_call_success_time_cost"

    const val RN_CALL_NOT_FOUND_TIME_COST = "rn_call_not_found_time_cost"
    const val RN_CALL_NO_PARAMS_TIME_COST = "rn_call_no_params_time_cost"
    const val RN_CALL_NO_PRIVILEGE_TIME_COST = "rn_call_no_privilege_time_cost"
    const val RN_CALL_NULL_TIME_COST = "rn_call_null_time_cost"

    const val RN_CALL_SYNC_NOT_FOUND_TIME_COST = "rn_callSync_not_found_time_cost"
    const val RN_CALL_SYNC_NO_PARAMS_TIME_COST = "rn_callSync_no_params_time_cost"
    const val RN_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "rn_callSync_not_support_sync_time_cost"
    const val RN_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "rn_callSync_no_privilege_time_cost"
    const val RN_CALL_SYNC_NULL_TIME_COST = "rn_callSync_null_time_cost"

    const val JS_CALL_SYNC_NOT_FOUND_TIME_COST = "js_callSync_not_found_time_cost"
    const val JS_CALL_SYNC_NO_PARAMS_TIME_COST = "js_callSync_no_params_time_cost"
    const val JS_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST = "js_callSync_not_support_sync_time_cost"
    const val JS_CALL_SYNC_NO_PRIVILEGE_TIME_COST = "js_callSync_no_privilege_time_cost"
    const val JS_CALL_SYNC_NULL_TIME_COST = "js_callSync_null_time_cost"
    const val JS_CALL_SYNC_SUCCESS_TIME_COST = "_js_callSync_success_time_cost"

    const val FLUTTER_CALL_SYNC_NOT_FOUND_TIME_COST = "flutter_callSync_not_found_time_cost"
    const val FLUTTER_CALL_SYNC_NO_PARAMS_TIME_COST = "flutter_callSync_no_params_time_cost"
    const val FLUTTER_CALL_SYNC_NOT_SUPPORT_SYNC_TIME_COST =
        "flutter_callSync_not_support_sync_time_cost"
    const val FLUTTER_CALL_SYNC_NO_PRIVILEGE_TIME_COST =
        "flutter_callSync_no_privilege_time_cost"
    const val FLUTTER_CALL_SYNC_NULL_TIME_COST = "flutter_callSync_null_time_cost"

    /**
     * Sends the three objects unchanged under the shared monitor event name. If ServiceLocator
     * returns no IApmAgent the call does nothing, and callers get no sign that the event was lost.
     */
    fun monitorEvent(category: JSONObject, metric: JSONObject, extraLog: JSONObject) {
        ServiceLocator.getService(IApmAgent::class.java)?.monitorEvent(
            COMPONENT_MONITOR_EVENT, category, metric, extraLog
        )
    }

    /**
     * Unlike the event methods, which always use one of the two fixed names above, this passes
     * logType through as given.
     */
    fun monitorLog(logType: String, logExtr: JSONObject) {
        ServiceLocator.getService(IApmAgent::class.java)?.monitorLog(logType, logExtr)
    }

    /**
     * Builds a fresh category object and reports it under the shared monitor event; a null metric
     * is passed on as null.
     */
    fun reportFailure(
        statusCode: Int, statusMsg: String, metric: JSONObject?, extraLog: JSONObject
    ) {
        val category = JSONObject()
        // The message becomes the key and the code its value: statusMsg "requestAuth" with
        // statusCode 3 yields {"requestAuth":3}.
        category.put(statusMsg, statusCode)
        ServiceLocator.getService(IApmAgent::class.java)?.monitorEvent(
            COMPONENT_MONITOR_EVENT, category, metric, extraLog
        )
    }

    /**
     * Same shape as reportFailure; only the event name differs, so a change to the category layout
     * must be made in both.
     */
    fun reportSuccess(
        statusCode: Int, statusMsg: String, metric: JSONObject?, extraLog: JSONObject
    ) {
        val category = JSONObject()
        category.put(statusMsg, statusCode)
        ServiceLocator.getService(IApmAgent::class.java)?.monitorEvent(
            COMPONENT_MONITOR_SUCCESS_EVENT, category, metric, extraLog
        )
    }
}
