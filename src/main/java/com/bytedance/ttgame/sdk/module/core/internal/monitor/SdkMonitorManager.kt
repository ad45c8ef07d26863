package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import org.json.JSONObject

/** The SDK's own monitor: its events carry the device id and app id it was started with. */
object SdkMonitorManager {
    private val queue = MonitorQueue("sdk")

    @JvmStatic
    fun initMonitor(context: Context?, did: String?, sdkConfig: SdkConfig?, commonParams: JSONObject?) {
        // Only the first call with a context starts the queue; later calls are ignored.
        if (context == null || queue.started) return
        // Copied through its text so the added keys do not change the caller's object.
        val common = if (commonParams != null) JSONObject(commonParams.toString()) else JSONObject()
        // A null device id, app id or channel becomes an empty string.
        common.put("device_id", did ?: "")
        common.put("app_id", sdkConfig?.appId ?: "")
        common.put("channel", sdkConfig?.channel ?: "")
        queue.start(common)
    }

    @JvmStatic
    fun monitorEvent(serviceName: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        queue.event(serviceName, category, metric, extra)
    }

    /** A record with its status (as the category) and duration, as the share and deep-link SDKs send. */
    @JvmStatic
    fun monitorStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject?, extra: JSONObject?) {
        // A null name is sent as an empty event name.
        queue.event(serviceName ?: "", JSONObject().put("status", status), duration, extra)
    }

    @JvmStatic
    fun monitorCommonLog(logType: String, log: JSONObject?) {
        queue.commonLog(logType, log)
    }

    /** An API call's outcome: its duration, send time, URL, host, address and HTTP status. */
    @JvmStatic
    fun monitorSLA(duration: Long, sendTime: Long, url: String?, host: String?, ip: String?, status: Int, extra: JSONObject?) {
        // A null URL, host or ip becomes an empty string, so the keys are always present.
        queue.event("api_sla", JSONObject().put("url", url ?: "").put("host", host ?: "").put("ip", ip ?: "").put("status", status),
            JSONObject().put("duration", duration).put("send_time", sendTime), extra)
    }

    @JvmStatic
    fun monitorApiError(duration: Long, sendTime: Long, url: String?, host: String?, ip: String?, status: Int, extra: JSONObject?) {
        queue.event("api_error", JSONObject().put("url", url ?: "").put("host", host ?: "").put("ip", ip ?: "").put("status", status),
            JSONObject().put("duration", duration).put("send_time", sendTime), extra)
    }
}
