/*
 * Resolves the current web page URL from a bridge host and uses it for whitelist checks and event
 * dispatch; every method yields null or false unless the host is a BridgeCallContext with a
 * WebView.
 */
package app.main

import android.text.TextUtils
import org.json.JSONObject

object WebViewUrlChecker : UrlChecker {

    override fun <T> getCurrentUrl(host: BridgeHost?): T? {
        if (host != null && host is BridgeCallContext) {
            val webView = host.webView ?: return null
            val url = webView.url
            return url as? T
        }
        return null
    }

    override fun isUrlWhitelisted(host: BridgeHost?): Boolean {
        val currentUrl = getCurrentUrl<String>(host)
        // A null or empty URL counts as not whitelisted.
        if (!TextUtils.isEmpty(currentUrl)) {
            return BridgeWhiteList.isUrlInWhiteList(currentUrl)
        }
        return false
    }

    override fun dispatchEvent(host: BridgeHost?, event: String, params: JSONObject): Boolean {
        if (host != null && host is BridgeCallContext) {
            val webView = host.webView ?: return false
            return JsBridgeDispatcher.dispatch(event, params, webView)
        }
        return false
    }
}
