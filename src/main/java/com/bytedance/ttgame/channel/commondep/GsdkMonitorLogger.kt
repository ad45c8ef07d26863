/*
 * Reports monitor events by reflection to IRocketCnApi.monitorEvent. It finds the component
 * through the same RocketCn lookup as GsdkDataLogger, once in the constructor, which throws if a
 * class or method is missing. Each log call sends the fixed service name plus three JSON objects:
 * the category holding the event mapped to its status, the metrics and the extras.
 */
package com.bytedance.ttgame.channel.commondep

import android.util.Log
import org.json.JSONObject
import java.lang.reflect.Method

class GsdkMonitorLogger : IMonitorLogger {
    private val rocketCnApiObj: Any
    private val monitorMethod: Method

    companion object {
        /**
         * 监控服务名
         */
        public const val SERVICE_NAME = "channel_monitor"

    }

    init {
        val rocketCnClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn")
        val getInstanceMethod = rocketCnClass.getDeclaredMethod("getInstance")
        val rocketCnInstance = getInstanceMethod.invoke(rocketCnClass)
        val rocketCnApiClass = Class.forName("com.bytedance.ttgame.rocketapi.IRocketCnApi")
        rocketCnApiObj = rocketCnClass.getDeclaredMethod("getComponent", Class::class.java).invoke(rocketCnInstance, rocketCnApiClass)
        monitorMethod = rocketCnApiClass.getDeclaredMethod("monitorEvent", String::class.java, JSONObject::class.java, JSONObject::class.java, JSONObject::class.java)
    }

    override fun log(event: String, status: Int, metrics: Map<String, Any>?, extras: Map<String, Any>?) {
        try {

            val categoryJson = JSONObject()
            // The category is a single pair; for example, log("login", 1, ...) sends {"login":1}.
            categoryJson.put(event, status)
            // Null metrics or extras become empty JSON objects rather than null arguments.
            val metricsJson = JSONObject(metrics ?: emptyMap<String, Any>())
            val extrasJson = JSONObject(extras ?: emptyMap<String, Any>())
            monitorMethod.invoke(rocketCnApiObj, SERVICE_NAME, categoryJson, metricsJson, extrasJson)
        } catch (e: Exception) {
            Log.w("gsdk_monitor_channel", e.message ?: e.toString())
        }
    }
}
