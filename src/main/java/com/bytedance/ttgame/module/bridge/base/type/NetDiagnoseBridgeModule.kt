package com.bytedance.ttgame.module.bridge.base.type

import android.webkit.WebView
import app.main.WebBinder

/** The NetDiagnose module's bridge module: bound to a page's web view when that module is in the build (it is not here). */
class NetDiagnoseBridgeModule {
    fun setWebView(webView: WebView) {
        // Registers this same instance with whichever web view is given.
        WebBinder.registerWebView(this, webView)
    }
}
