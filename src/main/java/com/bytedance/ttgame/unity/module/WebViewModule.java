/*
 * Opens web pages for Unity through the IWebViewService component, on top of the application's
 * current activity. Both entry points read title, url, fromSource and orientation from one JSON
 * object. Each then chooses between a plain call and one carrying a Bundle. The callback variant
 * also registers an exit event and sends it to Unity when the page is closed.
 */
package com.bytedance.ttgame.unity.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import org.json.JSONObject;

/**
 * Provide webview api in Unity
 */
public class WebViewModule implements BaseModule {

    private static final String EXIT_RESULT = "requestExitResult";
    private GameApplication mApplication;

    public WebViewModule(GameApplication gameApplication) {
        mApplication = gameApplication;
    }

    @UNBridgeMethod(callName = "requestShowWebViewController")
    public void openWebView(@UNBridgeParam("data") JSONObject params) {
        SdkLog.i("SdkInteraction","openWebView");
        // optString gives an empty string for a missing key; orientation defaults to -1, which
        // marks it as unset.
        String title = params.optString("title");
        String url = params.optString("url");
        String fromSource = params.optString("fromSource");
        int orientation = params.optInt("orientation", -1);
        Activity currentActivity = mApplication.getCurrentActivity();
        IWebViewService service = ComponentsHelper.getComponent(IWebViewService.class);

        // The Bundle is added only when fromSource is non-empty or an orientation was given. It
        // then carries both keys, so an absent fromSource travels as an empty string and an absent
        // orientation as -1.
        if (TextUtils.isEmpty(fromSource) && orientation == -1) {
            service.showWebView(currentActivity, title, url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from_source", fromSource);
            bundle.putInt("orientation", orientation);
            service.showWebView(currentActivity, title, url, bundle);
        }

    }

    @UNBridgeMethod(callName = "requestShowWebViewWithCallbackController")
    public void openWebViewWithCallback(@UNBridgeParam("data") JSONObject params) {
        SdkLog.i("SdkInteraction","openWebViewWithCallback");
        String title = params.optString("title");
        String url = params.optString("url");
        String fromSource = params.optString("fromSource");
        int orientation = params.optInt("orientation", -1);
        Activity currentActivity = mApplication.getCurrentActivity();
        IWebViewService service = ComponentsHelper.getComponent(IWebViewService.class);
        // Registered before the page opens, so onExit can send on it.
        UNBridge.registerEvent(EXIT_RESULT);

        IExitWebViewCallback callback = new IExitWebViewCallback() {
            @Override
            public void onExit() {
                SdkLog.i("SdkInteraction","exit success");

                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject,"code",0);
                BaseModule.add(jsonObject,"message","exit success");

                // Each exit sends code 0 with a fixed message; no page data is returned.
                UNBridge.sendEvent(EXIT_RESULT, jsonObject);
            }
        };
        if (TextUtils.isEmpty(fromSource) && orientation == -1) {
            // Without extra options, the Bundle argument is null rather than an empty Bundle.
            service.showWebViewWithCallback(currentActivity, title, url, null, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("from_source", fromSource);
            bundle.putInt("orientation", orientation);
            service.showWebViewWithCallback(currentActivity, title, url, bundle, callback);
        }

    }
}
