/*
 * A host abstraction exposing the current URL and activity, script execution, URL loading and
 * JavaScript interface registration.
 */
package app.main

import android.app.Activity

interface WebViewHost2 {
    val url: String?

    val activity: Activity?

    fun callScript(script: String, callback: Any?)

    fun loadUrl(url: String)

    fun addJavascriptInterface(obj: Any, name: String)
}
