// Small replacement for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok;

/** The app's client key at TikTok. */
public class TikTokOpenConfig {
    final String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
