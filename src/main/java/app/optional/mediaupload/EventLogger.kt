/*
 * Builds a JSON event payload and hands it to the SDK core's log channel; logResult encodes the
 * boolean status as 1 or 0 and adds the error code and message.
 */
package app.optional.mediaupload

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONObject

object EventLogger {
  @JvmStatic
  fun logResult(event: String, status: Boolean, errorCode: Int, errorMsg: String) {
    val params = JSONObject()
    params.put("status", if (status) 1 else 0)
    params.put("error_code", errorCode)
    params.put("error_msg", errorMsg)
    sendLog2(event, params)
  }

  @JvmStatic
  fun sendLog2(event: String, params: JSONObject) {
    SdkCoreData.getInstance().sendLog(event, params)
  }
}
