/*
 * Forwards data events by reflection to the onEvent method of the IRocketCnApi component that
 * RocketCn.getComponent returns. The constructor resolves the component and the method once, and
 * it throws if a class or method cannot be found, so creation can fail. Each log call then builds
 * a JSONObject from the parameters and invokes the cached method. Any failure during that call is
 * logged as a warning.
 */
package com.bytedance.ttgame.channel.commondep

import android.util.Log
import org.json.JSONObject
import java.lang.reflect.Method

class GsdkDataLogger : IDataLogger {
    private val rocketCnApiObj: Any
    private val logMethod: Method

    init {
        // 反射获取核心日志sdk
        val rocketCnClass = Class.forName("com.bytedance.ttgame.rocketapi.RocketCn")
        // 反射调用 RocketCn.getInstance()
        val getInstanceMethod = rocketCnClass.getDeclaredMethod("getInstance")
        val rocketCnInstance = getInstanceMethod.invoke(rocketCnClass)
        // 反射获取 模块服务类
        val rocketCnApiClass = Class.forName("com.bytedance.ttgame.rocketapi.IRocketCnApi")
        // 反射调用 RocketCn.getComponent(IRocketCnApi.class)
        rocketCnApiObj = rocketCnClass.getDeclaredMethod("getComponent", Class::class.java).invoke(rocketCnInstance, rocketCnApiClass)
        // 反射获取 IRocketCnApi.onEvent 方法
        logMethod = rocketCnApiClass.getDeclaredMethod("onEvent", String::class.java, JSONObject::class.java)
    }

    override fun log(event: String, params: Map<String, Any>?) {
        try {
            // A null map becomes an empty JSON object, so onEvent always receives an object and
            // never null.
            val json = JSONObject(params ?: emptyMap<String, Any>())
            // Every event carries this fixed pair, and it replaces any caller value under the same
            // key.
            json.put("params_for_special", "xuanwu") // 加一个这个 key value
            // 反射调用 IRocketCnApi.onEvent(event, json)
            logMethod.invoke(rocketCnApiObj, event, json)
        } catch (t: Throwable) {
            Log.w("gsdk_data_logger", t.message ?: t.toString())
        }
    }
}
