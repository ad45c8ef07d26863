package app.main

import android.webkit.WebView
import org.json.JSONObject

/** Sends an event with its data to the page shown in a web view. */
object JsBridgeDispatcher {
    @JvmStatic
    fun dispatch(event: String, params: JSONObject?, webView: WebView): Boolean {
        BridgeDelegate.sendEvent(event, params, BridgeDelegate.wrap(webView))
        // Always returns true; a send that fails is not detected here.
        return true
    }
}
