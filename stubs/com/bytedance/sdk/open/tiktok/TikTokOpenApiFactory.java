// Small replacement for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok;

import android.app.Activity;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

/** Keeps the config the SDK is started with and makes the API for an activity. */
public class TikTokOpenApiFactory {
    private static TikTokOpenConfig config;

    public static void init(TikTokOpenConfig openConfig) {
        config = openConfig;
    }

    public static TikTokOpenApi create(Activity activity) {
        return new TikTokOpenApi(activity, config == null ? null : config.clientKey);
    }
}
