package app.main;

import android.webkit.WebSettings;

import com.just.agentweb.IAgentWebSettings;

/** The settings of the SDK's protocol pages: JavaScript and DOM storage on, no file access. */
public class WebSettingsFactory {
    public static IAgentWebSettings getSettings() {
        return webView -> {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // Pages cannot read local files through file URLs.
            settings.setAllowFileAccess(false);
        };
    }
}
