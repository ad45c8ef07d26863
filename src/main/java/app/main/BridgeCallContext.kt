/*
 * Wraps one bridge call around a weakly held web view host, finding the calling activity and
 * returning results. getActivity asks the host first, then unwraps the web view's context, then
 * climbs to an ancestor view with an activity context. respond hands the JSON result to
 * BridgeDelegate only when a callback id exists and the host is still alive.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import java.lang.ref.WeakReference

/**
 * bridge 调用的上下文
 * 用于收敛 getActivity 以及 respond 实现
 */
open class BridgeCallContext(
    webView: WebViewHost2,
    /**
     * 传入的 callbackId
     */
    val callbackId: String?,
    /**
     * 当前 url，为空时取 webView 的 url
     */
    private val currentUrl: String = ""
) : BridgeHost {

    /**
     * 弱引用持有 webView
     */
    private val webViewHolder: WeakReference<WebViewHost2> = WeakReference(webView)

    /**
     * Null when the host has been collected or does not implement WeakWebViewBridge.
     */
    val webView: WebView?
        get() = (webViewHolder.get() as? WeakWebViewBridge)?.getWebView()

    val webViewRef: WebViewHost2?
        get() = webViewHolder.get()

    val uri: String?
        get() = if (TextUtils.isEmpty(currentUrl)) webViewHolder.get()?.url else currentUrl


    /**
     * Returns null if none of the three sources yields an activity, e.g. a web view built from an
     * application context with no activity ancestor.
     */
    override fun getActivity(): Activity? {
        val activity = webViewHolder.get()?.activity
        if (activity != null) return activity

        val webViewRef = webView
        var context: Context? = webViewRef?.context
        // activity context
        while (context != null && context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }

        // walk up the parents to a view whose context is an activity
        var parent: ViewParent? = webView?.parent
        // Stops at the first ancestor view whose context is an activity; if there is none, parent
        // ends null and the last loop is skipped.
        while (parent != null) {
            val view = parent as? View
            if (view?.context is Activity) {
                break
            }
            parent = parent.parent
        }
        var outContext: Context? = (parent as? View)?.context

        while (outContext != null && outContext is ContextWrapper) {
            if (outContext is Activity) {
                return outContext
            }
            outContext = outContext.baseContext
        }
        return null
    }

    override fun respond(bridgeResult: BridgeResult) {
        val webViewImpl = webViewRef
        // A null or empty callback id, or a collected host, drops the result silently.
        if (!TextUtils.isEmpty(callbackId) && webViewImpl != null) {
            BridgeDelegate.sendResult(
                callbackId!!,
                bridgeResult.toJson(),
                webViewImpl,
                false
            )
        }
    }
}
