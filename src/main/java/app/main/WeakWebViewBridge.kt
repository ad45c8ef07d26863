/*
 * Adapts a WebView to WebViewHost2 while holding it only through a weak reference. Every member
 * resolves that reference first, so once the WebView has been collected, calls do nothing and
 * getters yield null.
 */
package app.main

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.webkit.ValueCallback
import android.webkit.WebView

import java.lang.ref.WeakReference

class WeakWebViewBridge(webview:WebView):WebViewHost2  {
    private val webViewRef = WeakReference<WebView>(webview)
    override val activity: Activity?
        get() {
            // Yields an Activity only when the WebView's own context is one; a collected WebView
            // or any other kind of context gives null.
            return when (val ctx = webViewRef.get()?.context) {
                is Activity -> ctx
                else -> null
            }
        }
    override val url: String?
        get() = webViewRef.get()?.url

    override fun loadUrl(url: String) {
        webViewRef.get()?.loadUrl(url)
    }

    @TargetApi(24)
    override fun callScript(script: String, o: Any?) {
        // A second argument that is not a ValueCallback, null included, is dropped, and the script
        // then runs without a result callback.
        if(o !is ValueCallback<*>){
            webViewRef.get()?.evaluateJavascript(script,null)
        }else{
            webViewRef.get()?.evaluateJavascript(script,o as ValueCallback<String>)
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(obj: Any, name: String) {
        webViewRef.get()?.addJavascriptInterface(obj,name)
    }

    /**
     * Returns null once the WebView has been collected, so callers must check the result before
     * using it.
     */
    public fun getWebView():WebView?{
        return webViewRef.get()
    }

}
