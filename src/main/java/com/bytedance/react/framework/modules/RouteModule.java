/*
 * Exposes a JavaScript-callable "RouteModule" with two calls: push, which navigates according to a
 * URL string, and back, which finishes the current activity. push rejects empty input, parses
 * "rn…" or "http…" strings with parseScheme into a Bundle holding pageType, moduleName and an
 * optional params Bundle, and starts GReactNativeActivity only when pageType is "rn". Any other
 * string goes to BrnHost as a delegate tag.
 */
package com.bytedance.react.framework.modules;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.react.framework.GReactNativeActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.optional.rn.BrnHost;

import javax.annotation.Nonnull;

public class RouteModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "RouteModule";

    private static final String TAG = "RouteModule";


    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public RouteModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);

    }

    /**
     * 打开新界面
     */
    @ReactMethod
    public void push(String url, Callback callback) {
        if (null == url || url.isEmpty()) {
            return;
        }

        if (url.startsWith("rn") || url.startsWith("http") || url.startsWith("https")) {

            Bundle scheme = parseScheme(url);
            if (null == scheme || scheme.isEmpty()) {
                return;
            }

            if (scheme.getString("pageType").equals("rn")) {
                Intent intent = new Intent(getReactApplicationContext(), GReactNativeActivity.class);
                // The whole parsed Bundle goes in as the extra, not just the module name string.
                intent.putExtra("rctModuleName", scheme);
                getCurrentActivity().startActivity(intent);
            } else if (scheme.getString("pageType").equals("h5")) {
                // web pages are not opened here
            }
        } else {
            BrnHost.getInstance().setDelegateTag(url);
        }
    }


    /**
     * 关闭界面
     */
    @ReactMethod
    public void back(Callback callback) {

        // Finishes whichever activity is current when the call arrives, not necessarily the one
        // that started the JavaScript call.
        getCurrentActivity().finish();

    }


    private Bundle parseScheme(String url) {
        if (null == url || url.isEmpty()) {
            return null;
        }

        Bundle bundle = new Bundle();

        if (url.startsWith("rn://")) {
            bundle.putString("pageType", "rn");
        } else if (url.startsWith("native://")) {
            bundle.putString("pageType", "native");
        } else if (url.startsWith("http") || url.startsWith("https")) {
            bundle.putString("pageType", "h5");
        } else {
            return null;
        }
        // Only the piece between the first and any second "//" is used, so later "//" pieces are
        // dropped.
        String[] preUrl = url.split("//");
        String content;
        if (url.contains("?")) {
            String[] moduleContent = preUrl[1].split("\\?");
            content = moduleContent[0];
            Bundle params = new Bundle();
            // The "&" check looks at the whole URL, so an "&" before the "?" also takes this
            // branch.
            if (url.contains("&")) {
                String[] keyValue = moduleContent.length > 1 ? moduleContent[1].split("&") : new String[0];
//                如果有多组
                for (String s : keyValue) {
                    // Pairs without "=" and a value after it are skipped;
                    // a repeated key keeps the last value.
                    String[] eachKeyValue = s.split("=");
                    if (eachKeyValue.length > 1) {
                        params.putString(eachKeyValue[0], eachKeyValue[1]);
                    }
                }
            } else {
//                如果只有1组
                String[] eachKeyValue = moduleContent.length > 1 ? moduleContent[1].split("=") : new String[0];
                if (eachKeyValue.length > 1) {
                    params.putString(eachKeyValue[0], eachKeyValue[1]);
                }
            }
            // params exists only when the URL has a "?", and it is empty when no pair had a value.
            bundle.putBundle("params", params);
        } else {
            content = preUrl[1];
        }

        bundle.putString("moduleName", content);

        return bundle;
    }
}
