package app.main;

import android.webkit.WebView;

/** The page host's view of page loads: each started page's URL is checked as the first one was. */
public interface PageListener {
    void shouldOverrideUrl(WebView view, String url);

    /**
     * Each page started later goes through the same check as the first URL.
     */
    default void onPageStarted(WebView view, String url) {
        shouldOverrideUrl(view, url);
    }
}
