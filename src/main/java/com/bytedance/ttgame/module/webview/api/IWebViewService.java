package com.bytedance.ttgame.module.webview.api;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The web view module's service, as the RN pages call it (the web view area writes the rest). */
public interface IWebViewService extends IService {
    void showWebView(Context context, String title, String url, Bundle extras);

    void initBridge();
}
