/*
 * A web view client that tells an optional listener when a page starts and hands URLs accepted by
 * the whitelist manager to it instead of loading them the default way.
 */
package app.main;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 页面回调
 */
public class PageCallbackWebViewClient extends BaseWebViewClient {

    private PageListener pageCallback;

    public void setPageCallback(PageListener pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base class handles the event first; the listener is called only if one was set.
        super.onPageStarted(view, url, favicon);
        if (pageCallback != null) {
            pageCallback.onPageStarted(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to load an allowed URL itself, leaving it to
        // canLoadUrl; other URLs get the base behavior.
        if (WhiteListManager.INSTANCE.isAllowedUrl(url)) {
            WhiteListManager.INSTANCE.canLoadUrl(view, url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
