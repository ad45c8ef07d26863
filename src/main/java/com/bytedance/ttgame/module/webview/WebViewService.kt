package com.bytedance.ttgame.module.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.main.UserInfo2
import app.main.WhiteListManager
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import com.bytedance.ttgame.module.webview.api.IWebViewService

/** Opens ByteWebActivity with the page's URL, title and options; the bridge is made ready at the first page. */
class WebViewService : IWebViewService {

    override fun showWebView(context: Context, title: String?, url: String?) {
        showWebView(context, title, url, null)
    }

    override fun showWebView(context: Context, title: String?, url: String?, extras: Bundle?) {
        showWebViewWithCallback(context, title, url, extras, null)
    }

    override fun showWebViewWithCallback(
        context: Context, title: String?, url: String?, extras: Bundle?, callback: IExitWebViewCallback?
    ) {
        // The first page opened readies the bridge; initBridge() can also be called ahead of it.
        if (!bridgeReady) initBridge()
        // One shared slot: a second call before the screen reads it replaces the earlier callback,
        // and null clears it.
        exitCallback = callback
        val intent = Intent(context, ByteWebActivity::class.java)
        extras?.let { intent.putExtras(it) }
        // Put after the caller's extras, so a "url" or "title" in extras is overwritten by the
        // arguments.
        intent.putExtra(Hy(), url)
        intent.putExtra(Hz(), title)
        // A context that is not an activity has no task to start into, so the new-task flag is
        // required.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun initBridge() {
        bridgeReady = true
        WhiteListManager.init()
    }

    companion object {
        var sdkUserInfo: UserInfo2? = null
        private var bridgeReady = false

        /** Told once when the web screen opened last closes. */
        internal var exitCallback: IExitWebViewCallback? = null

        /** The logged-in user a page's URL names. */
        @JvmStatic
        fun Gu(): UserInfo2? = sdkUserInfo

        /** Extra: the page's URL. */
        @JvmStatic
        fun Hy() = "url"

        /** Extra: the page's title. */
        @JvmStatic
        fun Hz() = "title"

        /** Extra: where the page was opened from (sent to the page). */
        @JvmStatic
        fun HA() = "from_source"

        /** Extra: the page was opened from another page, so it shows a second back button. */
        @JvmStatic
        fun HB() = "second_back"
    }
}
