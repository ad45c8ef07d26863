/*
 * Exposes the ad service to the bridge caller. Each bridge method looks up IAdService through
 * ComponentsHelper and forwards the call, passing the app's current activity where loading or init
 * needs one. initializeAdSDK must run first. Only when the service reports that init is done does
 * it register the AdEvent channel and install the interstitial and rewarded listeners. Those
 * listeners then turn every ad callback into a JSON payload on that one channel, told apart by its
 * "type" field. The consent and data-processing setters can be called on their own and pass the
 * application object rather than an activity.
 */
package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.module.ad.api.AdInitializationListener;
import com.bytedance.ttgame.module.ad.api.IAdService;
import com.bytedance.ttgame.module.ad.api.InterstitialAdListener;
import com.bytedance.ttgame.module.ad.api.RewardedAdListener;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AdModule implements BaseModule {

  public static final String InitializeAdSDK = "initializeAdSDK";
  public static final String LoadInterstitialAd = "loadInterstitialAd";
  public static final String IsInterstitialAdReady = "isInterstitialAdReady";
  public static final String ShowInterstitialAd = "showInterstitialAd";
  public static final String LoadRewardedAd = "loadRewardedAd";
  public static final String IsRewardedAdReady = "isRewardedAdReady";
  public static final String ShowRewardedAd = "showRewardedAd";
  public static final String SetHasUserConsent = "setHasUserConsent";
  public static final String SetIsAgeRestrictedUser = "setIsAgeRestrictedUser";
  public static final String SetDoNotSell = "setDoNotSell";

  /**
   * The single event channel that carries every interstitial and rewarded callback sent by
   * addListener.
   */
  public static final String AdEvent = "AdEvent";
  public static final String SetFBDataProcessingParams = "setFBDataProcessingParams";

  private GameApplication app;

  public AdModule(GameApplication app) {
    this.app = app;
  }

  @UNBridgeMethod(callName = InitializeAdSDK)
  public void initializeAdSDK(@UNBridgeParam UNBridgeContext bridgeContext) {
    // The service is fetched again on every call rather than kept in a field, so each method works
    // with whatever ComponentsHelper returns at that moment.
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    // The bridge call is not answered here; the caller waits until the service fires
    // onSdkInitialized, which may happen later and on another thread.
    ad.init(app.getCurrentActivity(), new AdInitializationListener() {
      @Override
      public void onSdkInitialized(int consentDialogState) {
        JSONObject params = new JSONObject();
        try {
          params.put("consentDialogState", consentDialogState);
        } catch (JSONException e) {

        }

        // Registration and listener setup happen only after init, so no AdEvent can reach the
        // caller before it has the init result; calling initializeAdSDK again repeats both steps.
        UNBridge.registerEvent(AdEvent);
        addListener();

        // The answer goes back last, after the listeners are in place, carrying only
        // consentDialogState as the service reported it.
        bridgeContext.callBackResult(params);
      }
    });
  }

  /**
   * Builds one listener per ad kind and hands both to the service. Load success and load failure
   * share one type and differ only in "code". For example, a loaded unit "u1" sends
   * {"type":"onInterstitialAdLoad","unitId":"u1","code":0}, while a failure with error 204 sends
   * the same type with "code":204.
   */
  private void addListener() {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.setInterstitialAdListener(new InterstitialAdListener() {
      @Override
      public void onAdLoaded(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onInterstitialAdLoad");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", 0);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdLoadFailed(@NotNull String clientBidding, int error) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onInterstitialAdLoad");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", error);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdDisplayed(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onInterstitialAdDisplay");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", 0);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdHidden(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onInterstitialAdHide");
        BaseModule.add(params, "unitId", clientBidding);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdClicked(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onInterstitialAdClick");
        BaseModule.add(params, "unitId", clientBidding);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdDisplayFailed(@NotNull String clientBidding, int errorCode) {
        // A display failure reuses the display type, so the receiver must read a nonzero "code" as
        // failure and 0, from onAdDisplayed, as success.
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onInterstitialAdDisplay");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", errorCode);
        UNBridge.sendEvent(AdEvent, params);
      }
    });

    // Rewarded ads send the same load, display, hide and click events under their own type names,
    // plus video start, video completion and reward events.
    ad.setRewardedAdListener(new RewardedAdListener() {
      @Override
      public void onRewardedVideoStarted(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedVideoStarted");
        BaseModule.add(params, "unitId", clientBidding);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onRewardedVideoCompleted(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedVideoCompleted");
        BaseModule.add(params, "unitId", clientBidding);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onUserRewarded(@NotNull String clientBidding, @NotNull String label, int amount) {
        // A reward of label "coins" and amount 50 for unit "u2" becomes
        // {"type":"onRewardedAdReceivedReward","unitId":"u2","rewardLabel":"coins","rewardAmount":50}.
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedAdReceivedReward");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "rewardLabel", label);
        BaseModule.add(params, "rewardAmount", amount);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdLoaded(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedAdLoad");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", 0);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdLoadFailed(@NotNull String clientBidding, int error) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedAdLoad");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", error);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdDisplayed(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedAdDisplay");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", 0);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdHidden(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedAdHide");
        BaseModule.add(params, "unitId", clientBidding);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdClicked(@NotNull String clientBidding) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "OnRewardedAdClick");
        BaseModule.add(params, "unitId", clientBidding);
        UNBridge.sendEvent(AdEvent, params);
      }

      @Override
      public void onAdDisplayFailed(@NotNull String clientBidding, int errorCode) {
        JSONObject params = new JSONObject();
        BaseModule.add(params, "type", "onRewardedAdDisplay");
        BaseModule.add(params, "unitId", clientBidding);
        BaseModule.add(params, "code", errorCode);
        UNBridge.sendEvent(AdEvent, params);
      }
    });
  }

  /**
   * The caller's "unitId" value is passed as the unit to load, and the outcome arrives later as an
   * onInterstitialAdLoad event rather than as a return value.
   */
  @UNBridgeMethod(callName = LoadInterstitialAd)
  public void loadInterstitialAd(@UNBridgeParam("unitId") String clientBidding) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.loadInterstitialAd(clientBidding, app.getCurrentActivity());
  }

  /**
   * With sync = true the boolean goes straight back to the caller; the check takes no unit id, so
   * it reports whatever the service tracks as the current interstitial.
   */
  @UNBridgeMethod(callName = IsInterstitialAdReady, sync = true)
  public boolean isInterstitialAdReady() {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    return ad.isInterstitialAdReady();
  }

  /**
   * Showing takes only a placement string, and the result comes back as display, display-failure
   * or hide events.
   */
  @UNBridgeMethod(callName = ShowInterstitialAd)
  public void showInterstitialAd(@UNBridgeParam("placement") String placement) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.showInterstitialAd(placement);
  }

  @UNBridgeMethod(callName = LoadRewardedAd)
  public void loadRewardedAd(@UNBridgeParam("unitId") String clientBidding) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.loadRewardedAd(clientBidding, app.getCurrentActivity());
  }

  /**
   * Like the interstitial check, this answers synchronously and without a unit id.
   */
  @UNBridgeMethod(callName = IsRewardedAdReady, sync = true)
  public boolean isRewardedAdReady() {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    return ad.isRewardedAdReady();
  }

  @UNBridgeMethod(callName = ShowRewardedAd)
  public void showRewardedAd(@UNBridgeParam("placement") String placement) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.showRewardAd(placement);
  }

  /**
   * The privacy setters each pass a single flag through unchanged together with the application.
   */
  @UNBridgeMethod(callName = SetHasUserConsent)
  public void setHasUserConsent(@UNBridgeParam("hasUserConsent") boolean hasUserConsent) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.setHasUserConsent(hasUserConsent, this.app);
  }

  @UNBridgeMethod(callName = SetIsAgeRestrictedUser)
  public void setIsAgeRestrictedUser(@UNBridgeParam("isAgeRestrictedUser") boolean isAgeRestrictedUser) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.setIsAgeRestrictedUser(isAgeRestrictedUser, this.app);
  }

  @UNBridgeMethod(callName = SetDoNotSell)
  public void setDoNotSell(@UNBridgeParam("doNotSell") boolean doNotSell) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);
    ad.setDoNotSell(doNotSell, this.app);
  }

  @UNBridgeMethod(callName = SetFBDataProcessingParams)
  public void setFBDataProcessingParams(@UNBridgeParam("options") List<String> options, @UNBridgeParam("country") int country, @UNBridgeParam("state") int state) {
    IAdService ad = ComponentsHelper.getComponent(IAdService.class);

    if (options == null) {
      // A missing list becomes an empty array, so the service never receives null options.
      ad.setDataProcessingOptions(new String[0], country, state);
    } else {
      options.toArray(new String[options.size()]);
      ad.setDataProcessingOptions(options.toArray(new String[options.size()]), country, state);
    }
  }
}
