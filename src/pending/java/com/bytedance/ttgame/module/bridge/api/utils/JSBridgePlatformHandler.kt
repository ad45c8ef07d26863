/*
 * Adapts the JS bridge to web pages: a target's identity is its WebView's current URL, the target
 * is safe only when DomainUtil.isSafeDomain accepts that URL, and events reach the page through
 * JsEventSender.
 */
package com.bytedance.ttgame.module.bridge.api.utils

import android.text.TextUtils

import com.ttgame.BridgeTarget
import com.ttgame.JsEventSender
import com.ttgame.WebBridgeTarget

import org.json.JSONObject

object JSBridgePlatformHandler: BridgePlatformHandler {
    override fun isSafeIdentification(target: BridgeTarget?): Boolean {
        val pageIdentification: String? = getPageIdentification(target)
        // A null or empty URL, which covers every target that is not a WebBridgeTarget, counts as
        // unsafe.
        return if (!TextUtils.isEmpty(pageIdentification)) {
            DomainUtil.isSafeDomain(pageIdentification)
        } else {
            false
        }
    }

    override fun <T : Any?> getPageIdentification(target: BridgeTarget?): T? {
        if (target is WebBridgeTarget) {
            return target.webView?.url as? T
        }
        return null
    }

    override fun sendEvent(target: BridgeTarget?, event: String, params: JSONObject): Boolean {
        if (target is WebBridgeTarget) {
            val webView = target.webView
            if (webView != null) {
                return JsEventSender.sendEvent(event, params, webView)
            }
        }
        return false
    }


}
