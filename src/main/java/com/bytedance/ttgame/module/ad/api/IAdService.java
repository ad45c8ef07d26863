package com.bytedance.ttgame.module.ad.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * Interstitial and rewarded ads of the ad network, one loaded ad of each kind at a time, with the
 * user's consent flags that each load carries. Ads are named to the listeners by their unit id.
 */
public interface IAdService extends IService {
    void init(Activity activity, AdInitializationListener listener);

    void setInterstitialAdListener(InterstitialAdListener listener);

    void setRewardedAdListener(RewardedAdListener listener);

    /**
     * A new load drops the loaded ad of that kind; the activity is kept for the later show.
     */
    void loadInterstitialAd(String unitId, Activity activity);

    boolean isInterstitialAdReady();

    void showInterstitialAd(String placement);

    void loadRewardedAd(String unitId, Activity activity);

    boolean isRewardedAdReady();

    /**
     * Shows over the activity given to the last loadRewardedAd; failures go to onAdDisplayFailed.
     */
    void showRewardAd(String placement);

    void setHasUserConsent(boolean hasUserConsent, Context context);

    void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context);

    void setDoNotSell(boolean doNotSell, Context context);

    void setDataProcessingOptions(String[] options, int country, int state);
}
