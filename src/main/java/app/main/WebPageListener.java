package app.main;

import android.webkit.WebView;

/*
 * 页面回调
 */
public interface WebPageListener {
    /**
     * 加载进度
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * url 变化回调
     * @param view 当前webview
     * @param url
     */
    void onUrlChanged(WebView view, String url);
}
