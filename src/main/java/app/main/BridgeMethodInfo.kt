package app.main

import java.lang.reflect.Method

/** One argument of a bridge method: the caller, all parameters, or the parameter named [key]. */
class BridgeParamInfo(val type: Class<*>, val key: String?, val isCaller: Boolean)

/** A bridge method as its annotation declares it. */
class BridgeMethodInfo(val method: Method, val name: String, val access: String, val callType: String) {
    /**
     * Built in the method's parameter order. An argument with neither annotation has a null key
     * and gets its type's default at call time.
     */
    val paramInfos: List<BridgeParamInfo> = method.parameterTypes.indices.map { index ->
        val annotations = method.parameterAnnotations[index]
        BridgeParamInfo(
            method.parameterTypes[index],
            annotations.filterIsInstance<BridgeParam>().firstOrNull()?.value,
            annotations.any { it is BridgeCaller }
        )
    }
}

/** A bridge method found for a call: the module that holds it and its info. */
class BridgeSubscription(val module: Any, val methodInfo: BridgeMethodInfo)
