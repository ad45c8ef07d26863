/*
 * Sends one monitoring event with the same payload to two monitor managers. The payload is a
 * status object plus an extra object that carries the error code and message only for the error
 * status.
 */
package app.optional.mediaupload

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONObject

object MonitorReporter {
  const val STATUS_SUCCESS = 0
  const val STATUS_ERROR = 1
  private const val KEY_STATUS = "status"
  private const val KEY_EXTRA = "extra"
  private const val KEY_ERROR_CODE = "error_code"
  private const val KEY_ERROR_MSG = "error_msg"

  fun report(
    serviceName: String,
    status: Int,
    errorCode: Int? = null,
    errorMsg: String? = null
  ) {
    val statusObj = JSONObject().put(KEY_STATUS, status)
    val extra = JSONObject()
    // For STATUS_SUCCESS the extra object stays empty, so any code or message passed in is
    // dropped.
    if (status == STATUS_ERROR) {
      extra.put(KEY_ERROR_CODE, errorCode)
      extra.put(KEY_ERROR_MSG, errorMsg)
    }
    val categoryObj = JSONObject().put(KEY_EXTRA, extra)
    MonitorManager.monitorEvent(serviceName, statusObj, null, categoryObj)
    SdkMonitorManager.monitorEvent(serviceName, statusObj, null, categoryObj)
  }
}
