/*
 * checkParams runs before the call and rejects a given parameter that fails to convert; callMethod
 * then builds each argument with the same conversion and invokes the method by reflection.
 */
package app.main

import android.arch.lifecycle.Lifecycle
import org.json.JSONArray
import org.json.JSONObject

/** Turns a call's JSON parameters into a bridge method's arguments and invokes it. */
object BridgeParamParser {

    /** An error result when a given parameter can't be turned into its argument's type, else null. */
    fun checkParams(params: JSONObject, paramInfos: List<BridgeParamInfo>): BridgeResult? {
        for (info in paramInfos) {
            val key = info.key ?: continue
            // An omitted parameter is no error here; callMethod gives it its type's default
            // instead.
            if (key == BridgeConstants.ALL_PARAMS_KEY || !params.has(key)) continue
            // For example, {"count":"abc"} for an Int argument converts to null and fails, while
            // {"count":"5"} passes as 5.
            if (convert(params.opt(key), info.type) == null) {
                return BridgeResult.error("params error: $key is not ${info.type.simpleName}")
            }
        }
        return null
    }

    /** Invokes the method; its BridgeResult, or null when it returns none. */
    fun callMethod(subscription: BridgeSubscription, params: JSONObject, bridgeContext: BridgeCallContext): BridgeResult? {
        val args = subscription.methodInfo.paramInfos.map { info ->
            when {
                info.isCaller -> bridgeContext
                info.key == BridgeConstants.ALL_PARAMS_KEY -> params
                info.key != null && params.has(info.key) -> convert(params.opt(info.key), info.type)
                else -> defaultOf(info.type)
            }
        }
        // A return value that is not a BridgeResult, such as void, gives null.
        return subscription.methodInfo.method.invoke(subscription.module, *args.toTypedArray()) as? BridgeResult
    }

    fun registerModule(bridgeModule: Any) = BridgeRegistry.registerModule(bridgeModule)

    fun registerModule(bridgeModule: Any, lifecycle: Lifecycle) = BridgeRegistry.registerBridge(bridgeModule, lifecycle, null)

    fun sendEvent(event: String, @Privilege privilege: String) = BridgeRegistry.dispatchEvent(event, privilege)

    private fun convert(value: Any?, type: Class<*>): Any? = when (type) {
        String::class.java -> value?.toString()
        // Numbers are truncated, so 3.9 becomes 3, but a string must parse whole, so "3.9" gives
        // null.
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value?.toString()?.toIntOrNull()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value?.toString()?.toLongOrNull()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value?.toString()?.toDoubleOrNull()
        // A string must be exactly "true" or "false"; any other value, including 1, gives null.
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as? Boolean ?: value?.toString()?.toBooleanStrictOrNull()
        JSONObject::class.java -> value as? JSONObject
        JSONArray::class.java -> value as? JSONArray
        else -> if (type.isInstance(value)) value else null
    }

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        // Reflection cannot pass null for a primitive, so an absent primitive becomes zero or
        // false, while a boxed type gets null.
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Double::class.javaPrimitiveType -> 0.0
        Boolean::class.javaPrimitiveType -> false
        else -> null
    }
}
