/*
 * Wraps an optional WebViewClient and forwards each callback to it, or to the base WebViewClient
 * behaviour when no delegate is given. Several callbacks also use the base behaviour below a set
 * SDK level, even when a delegate exists. Page starts are reported to BridgeInterceptor before
 * forwarding. URL override checks dispatch the URL to BridgeDelegate and combine
 * BridgeInterceptor's verdict with the delegate's answer, so either side can claim the load. For
 * the String overload of shouldInterceptRequest, the delegate's response is tried first and the
 * base is used as a fallback.
 */
package app.main

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.support.annotation.RequiresApi
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class DelegatingWebViewClient(private val delegate: WebViewClient?) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // The interceptor is notified on every page start, before the delegate or base sees it,
        // whether or not a delegate exists.
        BridgeInterceptor.onPageStarted(view, url, favicon)
        if (delegate == null) {
            super.onPageStarted(view, url, favicon)
        } else {
            delegate.onPageStarted(view, url, favicon)
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        if (delegate == null) {
            super.doUpdateVisitedHistory(view, url, isReload)
        } else {
            delegate.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        if (delegate == null) {
            super.onFormResubmission(view, dontResend, resend)
        } else {
            delegate.onFormResubmission(view, dontResend, resend)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        if (delegate == null) {
            super.onLoadResource(view, url)
        } else {
            delegate.onLoadResource(view, url)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (delegate == null) {
            super.onPageFinished(view, url)
        } else {
            delegate.onPageFinished(view, url)
        }
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        // Below Lollipop the base handler runs even when a delegate is present.
        if (delegate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.onReceivedClientCertRequest(view, request)
        } else {
            delegate.onReceivedClientCertRequest(view, request)
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        // Below M this always uses the base implementation.
        if (delegate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.onPageCommitVisible(view, url)
        } else {
            delegate.onPageCommitVisible(view, url)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Dispatch happens first, so it runs for every URL, including loads that end up
        // overridden.
        BridgeDelegate.dispatch(BridgeDelegate.hostFor(view), url)

        // The delegate is always consulted; the interceptor's verdict is combined with its result.
        val jssdk = BridgeInterceptor.shouldOverrideUrl(view, url)
        // The interceptor's verdict is computed before the delegate is asked, so both always run.
        // For example, if the delegate returns false and the interceptor returns true, the result
        // is true and the WebView does not load the URL itself.
        return (if (delegate == null) super.shouldOverrideUrlLoading(view, url) else delegate.shouldOverrideUrlLoading(view, url)) || jssdk
    }

    @SuppressLint("NewApi")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Without a delegate the base class forwards to the String overload, which dispatches. With a
        // null view nothing is dispatched, but the delegate is still asked.
        if (delegate != null) view?.let {
            // A null request turns the dispatched URL into the string "null", because toString is
            // called on a null Uri.
            BridgeDelegate.dispatch(BridgeDelegate.hostFor(view), request?.url.toString())
        }

        // As in the String overload, the interceptor is consulted and the load is overridden if
        // either side claims it.
        return if (delegate == null) {
            super.shouldOverrideUrlLoading(view, request)
        } else {
            // With a null view the interceptor is skipped and its verdict counts as false, so only
            // the delegate decides.
            val jssdk = view != null && BridgeInterceptor.shouldOverrideUrl(view, request?.url.toString())
            delegate.shouldOverrideUrlLoading(view, request) || jssdk
        }
    }

    override fun onReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        if (delegate == null) {
            super.onReceivedLoginRequest(view, realm, account, args)
        } else {
            delegate.onReceivedLoginRequest(view, realm, account, args)
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        if (delegate == null) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        } else {
            delegate.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Below M the request-based error goes to the base even with a delegate. The older
        // errorCode overload above forwards with no version check.
        if (delegate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.onReceivedError(view, request, error)
        } else {
            delegate.onReceivedError(view, request, error)
        }
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        if (delegate == null) {
            super.onScaleChanged(view, oldScale, newScale)
        } else {
            delegate.onScaleChanged(view, oldScale, newScale)
        }
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        // The delegate's answer is returned as is and decides whether the WebView handles the key
        // event.
        return if (delegate == null) {
            super.shouldOverrideKeyEvent(view, event)
        } else {
            delegate.shouldOverrideKeyEvent(view, event)
        }
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        if (delegate == null) {
            super.onUnhandledKeyEvent(view, event)
        } else {
            delegate.onUnhandledKeyEvent(view, event)
        }
    }

    /**
     * No SDK check is made here; the RequiresApi annotation leaves it to callers to run this only
     * on O_MR1 or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        if (delegate == null) {
            super.onSafeBrowsingHit(view, request, threatType, callback)
        } else {
            delegate.onSafeBrowsingHit(view, request, threatType, callback)
        }
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // Below O the base result is returned without consulting the delegate.
        return if (delegate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            super.onRenderProcessGone(view, detail)
        } else {
            delegate.onRenderProcessGone(view, detail)
        }
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        if (delegate == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        } else {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // Below M, HTTP errors go only to the base implementation.
        if (delegate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.onReceivedHttpError(view, request, errorResponse)
        } else {
            delegate.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        if (delegate == null) {
            super.onReceivedSslError(view, handler, error)
        } else {
            delegate.onReceivedSslError(view, handler, error)
        }
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        if (delegate == null) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg)
        } else {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg)
        }
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (delegate != null) {
            // A non-null response from the delegate is returned at once; a null one, or no
            // delegate at all, falls through to the base.
            delegate.shouldInterceptRequest(view, url)?.also {
                return it
            }
        }

        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Unlike the String overload, a null from the delegate is returned as is with no base
        // fallback. Below Lollipop the delegate is bypassed.
        return if (delegate == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.shouldInterceptRequest(view, request)
        } else {
            delegate.shouldInterceptRequest(view, request)
        }
    }

}
