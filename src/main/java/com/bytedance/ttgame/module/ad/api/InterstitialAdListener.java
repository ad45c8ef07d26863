/*
 * Receives one ad's load, display, click, hide and failure events from AdService; each
 * clientBidding argument holds the ad's unit id.
 */
package com.bytedance.ttgame.module.ad.api;

import org.jetbrains.annotations.NotNull;

public interface InterstitialAdListener {
    void onAdLoaded(@NotNull String clientBidding);

    void onAdLoadFailed(@NotNull String clientBidding, int error);

    void onAdDisplayed(@NotNull String clientBidding);

    void onAdHidden(@NotNull String clientBidding);

    void onAdClicked(@NotNull String clientBidding);

    void onAdDisplayFailed(@NotNull String clientBidding, int errorCode);
}
