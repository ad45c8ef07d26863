/*
 * A bridge contract with an enabled check, binding to a WebView, and async or sync path-based
 * calls that take JSON params and an optional call context.
 */
package app.main

import android.webkit.WebView
import org.json.JSONObject

interface JsBridge {

    fun isEnabled() : Boolean

    fun bindWebView(bridgeHost: WebView) : Boolean

    /**
     * 异步调用
     */
    fun callAsync(path: String, paramsJson: JSONObject?, callContext: BridgeCallContext?)

    /**
     * 同步调用
     */
    @Deprecated("暂时性，如果 flutter 后续支持同步消息传输，就可以 work 了")
    fun callSync(path: String, paramsJson: JSONObject?, callContext: BridgeCallContext?): BridgeResult
}
