/*
 * A static facade that passes registration calls to BridgeRegistry and WebView handling to
 * BridgeDelegate. The delegate wrappers catch any Exception, print its stack trace and send it to
 * bridgeService if one was found; the Boolean ones then return false. Overloads taking a raw
 * WebView wrap it with BridgeDelegate.wrap first, while WebViewHost2 overloads pass straight
 * through. fallbackHandler and webViewHandler are read by BridgeCallTask when a bridge name has no
 * registered method.
 */
package app.main

import android.arch.lifecycle.Lifecycle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.sdk.bridge.api.BridgeService

// Central facade for WebView bridge delegation and bridge registration.
object WebBinder {
    const val TAG = "JsBridgeManager"
    /**
     * Looked up once when the object is first used; if it is null, caught errors are only printed.
     */
    private val bridgeService: BridgeService? =
        ServiceLocator.getService(BridgeService::class.java)

    var callback: MethodChecker<String>? = null

    /**
     * Tried first by BridgeCallTask for a non-empty bridge name with no registered method, ahead
     * of webViewHandler.
     */
    var fallbackHandler: BridgeInterceptor? = null

    /**
     * Second choice for unknown names; used only when isEnabled() is true and bindWebView accepts
     * the call's WebView.
     */
    var webViewHandler: JsBridge? = null

    /**
     * Passes null as the third BridgeRegistry argument.
     */
    fun registerBridge(bridgeModule: Any, lifecycle: Lifecycle) {
        BridgeRegistry.registerBridge(bridgeModule, lifecycle, null)
    }

    fun registerModule(bridgeModule: Any) {
        BridgeRegistry.registerModule(bridgeModule)
    }

    fun registerWebView(bridgeModule: Any, webView: WebView) {
        BridgeRegistry.registerWebView(bridgeModule, webView)
    }

    fun registerWebView(bridgeModule: Any, webView: WebViewHost2) {
        BridgeRegistry.registerWebView(bridgeModule, webView)
    }

    fun unregisterWebView(bridgeModule: Any, webView: WebView) {
        BridgeRegistry.unregisterWebView(bridgeModule, webView)
    }

    @Deprecated("Naming is not standardized, please refer to repalceWith.", ReplaceWith("unregisterJsBridgeWithWebView(webView: IWebView)"))
    fun unregisterWebView(bridgeModule: Any, webView: WebViewHost2) {
        BridgeRegistry.unregisterWebView(bridgeModule, webView)
    }

    /**
     * Drops every registration tied to this WebViewHost2, while unregisterWebView removes one
     * module.
     */
    fun unregisterAll(webView: WebViewHost2) {
        BridgeRegistry.unregister(webView)
    }

    fun attachBridge(bridgeModule: Any, webView: WebView) {
        BridgeRegistry.attachBridge(bridgeModule, webView)
    }

    fun dispatchEvent(event: String, @Privilege privilege: String) {
        BridgeRegistry.dispatchEvent(event, privilege)
    }

    /**
     * Hands a message URL from the WebView to [BridgeDelegate].
     */
    @JvmOverloads
    fun delegateMessage(webView: WebView, url: String, lifecycle: Lifecycle? = null): Boolean {
        // False is returned both for an exception and for a false result from BridgeDelegate, so
        // callers cannot tell the two apart.
        return try {
            // wrap runs inside the try, so its exceptions are caught and reported as well.
            val iWebView = BridgeDelegate.wrap(webView)
            BridgeDelegate.delegateMessage(iWebView, url, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateMessage ${e.toString()}")
            false
        }
    }

    @JvmOverloads
    fun delegateMessage(webView: WebViewHost2, url: String, lifecycle: Lifecycle? = null): Boolean {
        return try {
            BridgeDelegate.delegateMessage(webView, url, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateMessage ${e.toString()}")
            false
        }
    }

    @JvmOverloads
    fun delegateRequest(request: BridgeRequest, bridgeContext: BridgeCallContext, lifecycle: Lifecycle? = null): Boolean {
        return try {
            BridgeDelegate.delegateRequest(request, bridgeContext, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateRequest ${e.toString()}")
            false
        }
    }

    /**
     * 处理 WebView 及其 WebViewClient
     */
    @JvmOverloads
    fun delegateWebView(webView: WebView, client: WebViewClient?, lifecycle: Lifecycle? = null): Unit {
        // Returns Unit, so a failure shows only as the printed trace and the service report.
        try {
            BridgeDelegate.delegateWebView(webView, client, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateWebView ${e.toString()}")
        }
    }

    /**
     * 判断是否为 JS Bridge URL
     */
    fun isBridgeUrl(url: String): Boolean {
        // Not wrapped in try, so any exception from BridgeDelegate reaches the caller.
        return BridgeDelegate.isBridgeUrl(url)
    }

    /**
     * 处理 JavaScript 接口
     */
    @JvmOverloads
    fun delegateJavaScriptInterface(webView: WebView, lifecycle: Lifecycle? = null): Unit {
        try {
            val wrappedWebView = BridgeDelegate.wrap(webView)
            BridgeDelegate.delegateJavaScriptInterface(wrappedWebView, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateJavaScriptInterface ${e.toString()}")
        }
    }

    /**
     * 处理 JavaScript 接口
     */
    @JvmOverloads
    fun delegateJavaScriptInterface(webView: WebViewHost2, lifecycle: Lifecycle? = null): Unit {
        try {
            BridgeDelegate.delegateJavaScriptInterface(webView, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateJavaScriptInterface ${e.toString()}")
        }
    }

}
