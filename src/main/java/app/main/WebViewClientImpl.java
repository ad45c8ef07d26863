package app.main;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the protocol pages' links inside the page's own WebView. */
public class WebViewClientImpl extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Every link loads in this same WebView, never in an outside browser.
        view.loadUrl(request.getUrl().toString());
        return true;
    }
}
