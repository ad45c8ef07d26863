package app.main

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Carries a page's calls to the bridge and the answers back. A page calls through the injected
 * object [JS_INTERFACE] (`JSBridge.call(JSON.stringify({func, params, __callback_id}))`) or by
 * loading `jsbridge://call?msg=<the same JSON>`; each answer and event reaches the page by
 * evaluateJavascript as `window.JSBridge && JSBridge._handleMessageFromApp({...})`.
 */
object BridgeDelegate {
    const val JS_INTERFACE = "JSBridge"
    const val BRIDGE_SCHEME = "jsbridge"

    /**
     * Every call and every answer to a page passes through this main-thread handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun wrap(webView: WebView): WebViewHost2 = WeakWebViewBridge(webView)

    fun isBridgeUrl(url: String): Boolean = url.startsWith("$BRIDGE_SCHEME://")

    /** Handles a bridge URL that the page loaded; false for any other URL. */
    fun delegateMessage(webView: WebViewHost2, url: String, lifecycle: Lifecycle?): Boolean {
        if (!isBridgeUrl(url)) return false
        // Uri decodes the msg parameter. A bridge URL without msg is not handled.
        val msg = Uri.parse(url).getQueryParameter("msg") ?: return false
        return handleMessage(webView, msg, lifecycle)
    }

    /** Runs one call on the main thread: the method is looked up, checked and invoked there. */
    fun delegateRequest(request: BridgeRequest, bridgeContext: BridgeCallContext, lifecycle: Lifecycle?): Boolean {
        val task = BridgeCallTask(request.method, bridgeContext, lifecycle, request.params, System.currentTimeMillis())
        // On the main thread the call completes before this returns; from another thread it runs
        // later. Either way the result is true.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
        return true
    }

    fun delegateWebView(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle?) {
        // A null client keeps the web view's current client.
        if (client != null) webView.webViewClient = client
        delegateJavaScriptInterface(wrap(webView), lifecycle)
    }

    @SuppressLint("JavascriptInterface")
    fun delegateJavaScriptInterface(webView: WebViewHost2, lifecycle: Lifecycle?) {
        webView.addJavascriptInterface(JsInterface(webView, lifecycle), JS_INTERFACE)
    }

    /** A page's call message {func, params, __callback_id}; false when it names no method. */
    fun handleMessage(webView: WebViewHost2, msg: String, lifecycle: Lifecycle?): Boolean {
        // Malformed JSON is dropped, and the page gets no answer.
        val json = try { JSONObject(msg) } catch (e: JSONException) { return false }
        val func = json.optString("func")
        if (func.isEmpty()) return false
        // Without __callback_id the id is null, but the call still runs.
        val context = BridgeCallContext(webView, json.optString("__callback_id", null))
        // Missing params, or params that are not an object, become an empty object.
        return delegateRequest(BridgeRequest(func, json.optJSONObject("params") ?: JSONObject()), context, lifecycle)
    }

    fun sendResult(callbackId: String, result: JSONObject, webView: WebViewHost2, isEvent: Boolean) {
        val message = JSONObject().put("__msg_type", if (isEvent) "event" else "callback").put("__params", result)
        // Events carry their name under __event_id; answers carry the page's callback id under
        // __callback_id.
        message.put(if (isEvent) "__event_id" else "__callback_id", callbackId)
        callScript(webView, message)
    }

    fun sendEvent(event: String, data: JSONObject?, webView: WebViewHost2) {
        sendResult(event, data ?: JSONObject(), webView, true)
    }

    private fun callScript(webView: WebViewHost2, message: JSONObject) {
        // The message's toString is a JS object literal, e.g.
        // {"__msg_type":"callback","__params":{…},"__callback_id":"7"}. The window check skips
        // pages that lack the bridge script.
        val script = "javascript:window.$JS_INTERFACE && $JS_INTERFACE._handleMessageFromApp($message)"
        // Always posted, even from the main thread, so the script runs after the current task
        // ends.
        mainHandler.post { webView.callScript(script, null) }
    }

    /** The object a page calls; its calls arrive on the web view's thread and are posted to the main thread. */
    class JsInterface(private val webView: WebViewHost2, private val lifecycle: Lifecycle?) {
        @JavascriptInterface
        fun call(msg: String) {
            mainHandler.post { handleMessage(webView, msg, lifecycle) }
        }
    }
}
