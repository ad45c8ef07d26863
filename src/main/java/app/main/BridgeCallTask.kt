/*
 * Runs one web-page bridge call: it looks up the named method, checks its params and then its
 * privilege, invokes it, and answers the page through bridgeContext.respond. Each failed step also
 * sends BridgeMonitor.reportFailure a JSON key with the page URL, the activity package and a
 * message, plus the milliseconds since startTime. A name with no registered method goes first to
 * WebBinder.fallbackHandler, then to WebBinder.webViewHandler, and only then fails. Steps run in a
 * fixed order, so the privilege check never runs for calls whose params failed.
 */
package app.main

import android.arch.lifecycle.Lifecycle
import android.text.TextUtils
import org.json.JSONObject

internal class BridgeCallTask(
    private val bridgeName: String,
    private val bridgeContext: BridgeCallContext,
    private val lifecycle: Lifecycle?,
    private val params: JSONObject,
    private val startTime: Long,
) : Runnable {
    override fun run() {
        // Lookup prefers the live webView and uses webViewRef only when webView is null; a null
        // subscription means nothing is registered under this name for that view and lifecycle.
        val subscription = BridgeRegistry.findMethod(
            bridgeName,
            bridgeContext.webView ?: bridgeContext.webViewRef,
            lifecycle
        )

        // Get info for error reporting
        val url = bridgeContext.webView?.url ?: bridgeContext.uri
        val activity = bridgeContext.getActivity()

        if (subscription == null) {
            // Try fallback handlers
            val fallback = WebBinder.fallbackHandler
            // An empty bridgeName skips the fallback. When the fallback takes the call, this
            // method reports nothing.
            if (fallback != null && !TextUtils.isEmpty(bridgeName)) {
                fallback.intercept(bridgeName, params, bridgeContext.callbackId)
            } else {
                val handler = WebBinder.webViewHandler
                val callback = bridgeContext.webView
                // The && chain calls bindWebView only on an enabled handler with a non-null
                // webView; if binding returns false the caller gets a plain failure.
                if (handler != null && callback != null && handler.isEnabled() && handler.bindWebView(
                        callback
                    )
                ) {
                    handler.callAsync(bridgeName, params, bridgeContext)
                } else {
                    bridgeContext.respond(BridgeResult.failure())
                }

                // Report error
                val errorKey = JSONObject().apply {
                    url?.let { put("error_url", "webPageUrl =  ${it}") }
                    activity?.let { put("error_activity", "activity = ${it.packageName}") }
                    put("error_msg", "js call error with method not found, bridgeName =  $bridgeName")
                }
                // Elapsed wall time in ms, e.g. startTime 1000 and now 1250 give 250.
                val errorValue = JSONObject().apply {
                    put(
                        "js_call_not_found_time_cost_time_cost",
                        System.currentTimeMillis() - startTime
                    )
                }
                BridgeMonitor.reportFailure(2, "jsCall", errorValue, errorKey)
                BridgeLogger.d(BridgeRegistry.TAG, "Bridge method not exist.")
            }
        } else {
            // Start invoke procedure.
            val methodInfo = subscription.methodInfo
            val paramInfos = methodInfo.paramInfos
            // A non-null return is itself the response sent back, so non-null means the params did
            // not pass.
            val request = BridgeParamParser.checkParams(params, paramInfos)
            if (request != null) {
                bridgeContext.respond(request)

                // Report error
                val errorKey = JSONObject().apply {
                    url?.let { put("error_url", "webPageUrl =  ${it}") }
                    activity?.let { put("error_activity", "activity = ${it.packageName}") }
                    put("error_msg", "js call error with no params, bridgeName =  $bridgeName")
                }
                val errorValue = JSONObject().apply {
                    put(
                        "js_call_no_params_time_cost",
                        System.currentTimeMillis() - startTime
                    )
                }
                BridgeMonitor.reportFailure(5, "jsCall", errorValue, errorKey)
            } else {
                // Method parameters legal.
                // Check privilege
                val privileged = BridgeRegistry.checkPrivilege(bridgeContext, methodInfo)
                if (!privileged) {
                    bridgeContext.respond(BridgeResult.noPrivilege())

                    // Report error
                    val errorKey = JSONObject().apply {
                        url?.let { put("error_url", "webPageUrl =  ${it}") }
                        activity?.let { put("error_activity", "activity = ${it.packageName}") }
                        put("error_msg", "js call error with no privilege, bridgeName =  $bridgeName")
                    }
                    val errorValue = JSONObject().apply {
                        put(
                            "js_call_no_privilege_time_cost",
                            System.currentTimeMillis() - startTime
                        )
                    }
                    BridgeMonitor.reportFailure(3, "jsCall", errorValue, errorKey)
                } else {
                    // Method call privileged.
                    val result =
                        BridgeParamParser.callMethod(subscription, params, bridgeContext)
                    if ("SYNC" == methodInfo.callType) {
                        if (result != null) {
                            bridgeContext.respond(result)

                            // A null bridgeConfig counts as disabled. The key is empty and the
                            // metric name carries the bridge, e.g.
                            // "getInfo_js_call_success_time_cost".
                            if (BridgeManager.bridgeConfig?.jsCallSuccessCostEnable() == true) {
                                val key = JSONObject()
                                val value = JSONObject().apply {
                                    put("${bridgeName}_js_call_success_time_cost", System.currentTimeMillis() - startTime)
                                }
                                BridgeMonitor.reportSuccess(0, "jsCall", value, key)
                            }
                        } else {
                            // A SYNC method that returns null still gets an answer, so the page is
                            // not left waiting.
                            bridgeContext.respond(
                                BridgeResult.failureWithMessage(
                                    "js call error with result null"
                                )
                            )

                            // Report error
                            val errorKey = JSONObject().apply {
                                url?.let { put("error_url", "webPageUrl =  ${it}") }
                                activity?.let { put("error_activity", "activity = ${it.packageName}") }
                                put("error_msg", "js call error with null, bridgeName =  $bridgeName")
                            }
                            val errorValue = JSONObject().apply {
                                put(
                                    "js_call_null_time_cost",
                                    System.currentTimeMillis() - startTime
                                )
                            }
                            BridgeMonitor.reportFailure(4, "jsCall", errorValue, errorKey)
                        }
                    }
                }
            }
        }
    }
}
