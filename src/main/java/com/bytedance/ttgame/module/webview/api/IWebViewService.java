package com.bytedance.ttgame.module.webview.api;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The web view module's service: shows a page in the SDK's web screen. */
public interface IWebViewService extends IService {
    /**
     * Same as passing null extras and no exit callback.
     */
    void showWebView(Context context, String title, String url);

    /** extras: "from_source" (sent to the page) and "orientation". */
    void showWebView(Context context, String title, String url, Bundle extras);

    /**
     * callback may be null; a later call replaces a callback the previous screen has not yet
     * picked up.
     */
    void showWebViewWithCallback(Context context, String title, String url, Bundle extras, IExitWebViewCallback callback);

    /** Makes the JS bridge ready: its modules registered and the host whitelist fetched. */
    void initBridge();
}
