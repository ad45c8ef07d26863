/*
 * Adds rewarded video start, completion and reward events; completion is reported before
 * onUserRewarded, which carries a label and amount.
 */
package com.bytedance.ttgame.module.ad.api;

import org.jetbrains.annotations.NotNull;

public interface RewardedAdListener extends InterstitialAdListener {
    void onRewardedVideoStarted(@NotNull String clientBidding);

    void onRewardedVideoCompleted(@NotNull String clientBidding);

    void onUserRewarded(@NotNull String clientBidding, @NotNull String label, int amount);
}
