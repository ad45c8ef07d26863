// Small replacement for AgentWeb (com.just.agentweb, not served): the WebView that a page scrolls in
// under a collapsing title bar (Android's WebView; the scrolling coordination is left to the layout).
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {
    public NestedScrollAgentWebView(Context context) {
        super(context);
    }
}
