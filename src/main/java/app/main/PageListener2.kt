/*
 * Page event callbacks whose defaults do nothing and never override URL loading.
 */
package app.main

import android.graphics.Bitmap
import android.webkit.WebView

interface PageListener2 {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return false
    }
}
