// Small replacement for AgentWeb (com.just.agentweb, not served): the settings a page's WebView gets.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    void toSetting(WebView webView);
}
