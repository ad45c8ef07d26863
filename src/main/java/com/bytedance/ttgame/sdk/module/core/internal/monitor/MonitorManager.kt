/*
 * Gives the game one monitor whose records all go into a MonitorQueue tagged "game". Calls made
 * before initMonitor are held by the queue and are sent once it starts with the common params:
 * package name, version name and the i18n flag. Each monitor method only shapes its arguments into
 * the category, metric and extra objects the queue expects.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context
import app.main.AppInfoUtils
import org.json.JSONObject

/** The game's monitor: events and common logs of the game, sent once it is started. */
object MonitorManager {
    private val queue = MonitorQueue("game")

    @JvmStatic
    fun initMonitor(context: Context?, isI18n: Boolean) {
        // A null context or a queue that has already started returns early, so the first
        // successful call fixes the common params for the process.
        if (context == null || queue.started) return
        queue.start(
            JSONObject()
                .put("package", context.packageName)
                .put("app_version", AppInfoUtils.getVersionName(context))
                .put("i18n", isI18n)
        )
    }

    @JvmStatic
    fun monitorEvent(serviceName: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        queue.event(serviceName, category, metric, extra)
    }

    @JvmStatic
    fun monitorCommonLog(logType: String, log: JSONObject?) {
        queue.commonLog(logType, log)
    }

    /** An API call's outcome: its duration, send time, URL, host, address and HTTP status. */
    @JvmStatic
    fun monitorSLA(duration: Long, sendTime: Long, url: String?, host: String?, ip: String?, status: Int, extra: JSONObject?) {
        // Same layout as api_error: url, host and ip (a null becomes an empty string) with the
        // status form the category, and duration with send_time forms the metric.
        queue.event("api_sla", JSONObject().put("url", url ?: "").put("host", host ?: "").put("ip", ip ?: "").put("status", status),
            JSONObject().put("duration", duration).put("send_time", sendTime), extra)
    }

    @JvmStatic
    fun monitorApiError(duration: Long, sendTime: Long, url: String?, host: String?, ip: String?, status: Int, extra: JSONObject?) {
        queue.event("api_error", JSONObject().put("url", url ?: "").put("host", host ?: "").put("ip", ip ?: "").put("status", status),
            JSONObject().put("duration", duration).put("send_time", sendTime), extra)
    }

    @JvmStatic
    fun monitorStatusRate(serviceName: String, status: Int, extra: JSONObject?) {
        // The status alone becomes the category; the metric is left as an empty object.
        queue.event(serviceName, JSONObject().put("status", status), null, extra)
    }

    @JvmStatic
    fun monitorDuration(serviceName: String, duration: JSONObject?, extra: JSONObject?) {
        queue.event(serviceName, null, duration, extra)
    }
}
