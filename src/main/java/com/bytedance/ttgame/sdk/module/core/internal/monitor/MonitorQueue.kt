package com.bytedance.ttgame.sdk.module.core.internal.monitor

import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

/**
 * Holds a monitor's events until the monitor is started, then sends them, and every later one, as
 * event-log events (the maker's monitor library is not in this build).
 */
internal class MonitorQueue(private val source: String) {
    private val pending = ArrayList<Pair<String, JSONObject>>()
    private var common: JSONObject? = null

    /**
     * Volatile so started can be read without the lock, as the managers do before start.
     */
    @Volatile
    var started = false
        private set

    fun start(commonParams: JSONObject) {
        val queued: List<Pair<String, JSONObject>>
        // Start and add take the same lock, so an event is either in the copy or sent directly and
        // never lost. A new event may still be sent before the queued ones.
        synchronized(this) {
            common = commonParams
            started = true
            queued = ArrayList(pending)
            pending.clear()
        }
        // Sent outside the lock, so the event-log call never runs while holding it.
        queued.forEach { send(it.first, it.second) }
    }

    fun event(serviceName: String, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        val params = JSONObject()
        params.put("category", category ?: JSONObject())
        params.put("metric", metric ?: JSONObject())
        params.put("extra", extra ?: JSONObject())
        add(serviceName, params)
    }

    fun commonLog(logType: String, log: JSONObject?) {
        add(logType, JSONObject().put("log", log ?: JSONObject()))
    }

    private fun add(name: String, params: JSONObject) {
        synchronized(this) {
            if (!started) {
                // Bounded, so a monitor that is never started does not grow without end.
                if (pending.size < MAX_PENDING) pending.add(name to params)
                return
            }
        }
        send(name, params)
    }

    private fun send(name: String, params: JSONObject) {
        // Changes the caller's params object by adding the monitor and common keys.
        params.put("monitor", source)
        common?.let { params.put("common", it) }
        AppLogNewUtils.onEventV3(name, params)
    }

    companion object {
        private const val MAX_PENDING = 100
    }
}
