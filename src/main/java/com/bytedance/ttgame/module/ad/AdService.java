/*
 * Wraps the ad network with two slots, interstitial and rewarded, each holding its own listener,
 * unit id, loaded ad and activity. A load records the unit and activity and clears the slot, and
 * the network's load callback then fills the slot and reports to that slot's listener. Both kinds
 * go through one private show path, which checks the slot and forwards the network's display,
 * click, reward and hide events. The consent and data-processing setters pass their values
 * straight to the network and ignore the context argument.
 */
package com.bytedance.ttgame.module.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.ad.api.AdInitializationListener;
import com.bytedance.ttgame.module.ad.api.IAdService;
import com.bytedance.ttgame.module.ad.api.InterstitialAdListener;
import com.bytedance.ttgame.module.ad.api.RewardedAdListener;
import com.gsdk.standin.ad.AdNetwork;

/**
 * The SDK's ads on the ad network: one interstitial and one rewarded ad are kept loaded at a time,
 * each shown once over the activity it was loaded from; every step is reported to the listeners by
 * the ad's unit id.
 */
public class AdService implements IAdService {
    private InterstitialAdListener interstitialListener;
    private RewardedAdListener rewardedListener;
    private AdNetwork.Ad interstitial;
    private AdNetwork.Ad rewarded;
    /**
     * Empty until the first load, so a show before any load reports its failure under an empty
     * unit id.
     */
    private String interstitialUnit = "";
    private String rewardedUnit = "";
    /**
     * Kept from the load as the activity to show over, and held until the next load replaces it.
     */
    private Activity interstitialActivity;
    private Activity rewardedActivity;

    @Override
    public void init(Activity activity, AdInitializationListener listener) {
        // The method reference is taken here, so a null listener throws at once; the network's
        // result reaches it as the consent dialog state.
        AdNetwork.initialize(activity, listener::onSdkInitialized);
    }

    @Override
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialListener = listener;
    }

    @Override
    public void setRewardedAdListener(RewardedAdListener listener) {
        rewardedListener = listener;
    }

    @Override
    public void loadInterstitialAd(String unitId, Activity activity) {
        interstitialUnit = unitId;
        interstitialActivity = activity;
        // Cleared first, so a ready check or a show made between this load and its callback sees
        // no ad, not even one loaded earlier.
        interstitial = null;
        AdNetwork.load(unitId, AdNetwork.FORMAT_INTERSTITIAL, new AdNetwork.LoadCallback() {
            @Override
            public void onLoaded(AdNetwork.Ad ad) {
                // Reports with the unitId captured by this call; the ad is kept even when no
                // listener is set.
                interstitial = ad;
                if (interstitialListener != null) {
                    interstitialListener.onAdLoaded(unitId);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // A failed load leaves the slot null, so the ready check stays false until another
                // load succeeds.
                if (interstitialListener != null) {
                    interstitialListener.onAdLoadFailed(unitId, errorCode);
                }
            }
        });
    }

    @Override
    public boolean isInterstitialAdReady() {
        // Readiness drops once isShown is true, even though the field still holds the ad.
        return interstitial != null && !interstitial.isShown();
    }

    @Override
    public void showInterstitialAd(String placement) {
        // An interstitial goes through the same show path as a rewarded ad, with null passed for
        // the reward listener.
        show(interstitial, interstitialUnit, interstitialActivity, placement, interstitialListener, null);
    }

    @Override
    public void loadRewardedAd(String unitId, Activity activity) {
        rewardedUnit = unitId;
        rewardedActivity = activity;
        rewarded = null;
        AdNetwork.load(unitId, AdNetwork.FORMAT_REWARDED, new AdNetwork.LoadCallback() {
            @Override
            public void onLoaded(AdNetwork.Ad ad) {
                rewarded = ad;
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded(unitId);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoadFailed(unitId, errorCode);
                }
            }
        });
    }

    @Override
    public boolean isRewardedAdReady() {
        return rewarded != null && !rewarded.isShown();
    }

    @Override
    public void showRewardAd(String placement) {
        // The rewarded listener fills both roles, since a RewardedAdListener is also an
        // InterstitialAdListener.
        show(rewarded, rewardedUnit, rewardedActivity, placement, rewardedListener, rewardedListener);
    }

    private void show(AdNetwork.Ad ad, String unitId, Activity activity, String placement,
                      InterstitialAdListener listener, RewardedAdListener rewardListener) {
        // With no listener set, nothing is shown and nothing is reported, even when an ad is
        // ready.
        if (listener == null) {
            return;
        }
        // Covers a show before any load, before the load's callback, after a failed load, and a
        // second show of the same ad; each case is reported as not ready under the current unit
        // id.
        if (ad == null || ad.isShown() || activity == null) {
            listener.onAdDisplayFailed(unitId, AdNetwork.ERROR_NOT_READY);
            return;
        }
        // Each event names the unitId captured at show time, so a later load does not relabel
        // events from the ad already on screen.
        AdNetwork.show(activity, ad, placement, new AdNetwork.ShowCallback() {
            @Override
            public void onDisplayed() {
                listener.onAdDisplayed(unitId);
            }

            @Override
            public void onClicked() {
                listener.onAdClicked(unitId);
            }

            @Override
            public void onRewardStarted() {
                rewardListener.onRewardedVideoStarted(unitId);
            }

            @Override
            public void onRewardCompleted(String label, int amount) {
                // Completion is reported before the reward, which carries the network's label and
                // amount.
                rewardListener.onRewardedVideoCompleted(unitId);
                rewardListener.onUserRewarded(unitId, label, amount);
            }

            @Override
            public void onHidden() {
                listener.onAdHidden(unitId);
            }
        });
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        // The context argument is not used; the flag goes to the network through a static call.
        AdNetwork.setHasUserConsent(hasUserConsent);
    }

    @Override
    public void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        AdNetwork.setIsAgeRestrictedUser(isAgeRestrictedUser);
    }

    @Override
    public void setDoNotSell(boolean doNotSell, Context context) {
        AdNetwork.setDoNotSell(doNotSell);
    }

    @Override
    public void setDataProcessingOptions(String[] options, int country, int state) {
        AdNetwork.setDataProcessingOptions(options, country, state);
    }
}
