package app.main;

import android.webkit.WebViewClient;

/** The SDK pages' WebViewClient base: pages load in the WebView that shows them. */
public class BaseWebViewClient extends WebViewClient {
}
