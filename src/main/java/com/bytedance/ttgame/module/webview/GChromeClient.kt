/*
 * Passes WebView chrome events to two optional collaborators that are set after construction. Load
 * progress goes to the page listener, and file chooser requests go to the choose-file presenter.
 * With neither one set, progress reaches only the base class and file choosing is declined.
 */
package com.bytedance.ttgame.module.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.main.ChooseFilePresenter
import app.main.WebPageListener

/** The web screen's chrome client: load progress and the page's URL to the screen, file choosing to the presenter. */
class GChromeClient : WebChromeClient() {
    private var chooseFilePresenter: ChooseFilePresenter? = null
    private var chromeListener: WebPageListener? = null

    fun setChooseFilePresenter(presenter: ChooseFilePresenter?) {
        chooseFilePresenter = presenter
    }

    fun getChooseFilePresenter(): ChooseFilePresenter? = chooseFilePresenter

    fun setChromeListener(listener: WebPageListener?) {
        chromeListener = listener
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        chromeListener?.onProgress(newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning false without a presenter tells the WebView that no chooser was shown.
        // Returning true leaves the presenter to answer through filePathCallback, as the
        // WebChromeClient contract requires.
        val presenter = chooseFilePresenter ?: return false
        presenter.showFileChooser(filePathCallback)
        return true
    }
}
