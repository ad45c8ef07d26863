/*
 * Tests the ad calls through UNBridge: loading, showing, clicking and closing an interstitial, a
 * rewarded ad played to its end, and the errors for no fill and not ready. Before each test,
 * initAds starts the game activity, registers the AdEvent listener and initializes the ad SDK.
 * Results come back as AdEvent messages, which event gathers into a list and hands out by type,
 * one at a time. Shown ads are AdActivity instances built from the intent the game started.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.unbridge.UNBridge;
import com.gsdk.standin.ad.AdActivity;
import com.gsdk.standin.ad.AdNetwork;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.ad")
public class AdModuleTest extends AppTestBase {
    /**
     * Holds AdEvent data not yet consumed. event adds to it and removes whatever it returns, so an
     * event type that fires twice is returned twice.
     */
    private final List<JSONObject> events = new ArrayList<>();
    /**
     * Set in initAds and read by shownAd and the final check for started activities.
     */
    private Activity game;

    @Before
    public void initAds() throws Exception {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // Registers the AdEvent target, so ad callbacks reach Unity as AdEvent messages.
        UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"AdEvent\"}");
        UNBridge.handleMsgFromUnity(call("initializeAdSDK", "{}"));
        assertEquals(2, awaitMessage("initializeAdSDK").getJSONObject("data").getInt("consentDialogState"));
    }

    private JSONObject event(String type) throws Exception {
        // Allows up to 300 rounds. Each round first checks the events already gathered, so one
        // drained earlier isn't missed. It then advances the looper 50 ms, moves every AdEvent's
        // data into the list, and sleeps 10 ms.
        for (int i = 0; i < 300; i++) {
            for (JSONObject each : events) {
                if (each.getString("type").equals(type)) {
                    // Returning straight after the removal ends the iteration, so the list is not
                    // iterated again once it has been changed.
                    events.remove(each);
                    return each;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                JSONObject msg = new JSONObject(sent[2]);
                if ("AdEvent".equals(msg.optString("target"))) {
                    events.add(msg.getJSONObject("data"));
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no AdEvent " + type + " in " + events);
    }

    private static boolean sync(String target) throws Exception {
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, "{}"))).getBoolean("value");
    }

    private AdActivity shownAd() {
        // Returns null if the game started no activity, so this only works after a show call that
        // opened one.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    @Test
    public void interstitialIsLoadedShownClickedAndClosed() throws Exception {
        UNBridge.handleMsgFromUnity(call("loadInterstitialAd", "{\"unitId\":\"lobby\"}"));
        JSONObject loaded = event("onInterstitialAdLoad");
        assertEquals("lobby", loaded.getString("unitId"));
        assertEquals(0, loaded.getInt("code"));
        assertTrue(sync("isInterstitialAdReady"));

        UNBridge.handleMsgFromUnity(call("showInterstitialAd", "{\"placement\":\"pause\"}"));
        AdActivity ad = shownAd();
        assertEquals(0, event("onInterstitialAdDisplay").getInt("code"));
        // A displayed interstitial no longer counts as ready, so it cannot be shown twice.
        assertFalse(sync("isInterstitialAdReady"));
        ViewGroup page = (ViewGroup) ad.findViewById(android.R.id.content);
        // The content view's first child is the ad, and clicking it reports onInterstitialAdClick.
        // Its second child is the control that closes the ad, which also finishes the activity.
        page.getChildAt(0).performClick();
        assertEquals("lobby", event("onInterstitialAdClick").getString("unitId"));
        ((ViewGroup) page.getChildAt(0)).getChildAt(1).performClick();
        event("onInterstitialAdHide");
        assertTrue(ad.isFinishing());
    }

    @Test
    public void rewardedAdWatchedToTheEndSendsItsReward() throws Exception {
        UNBridge.handleMsgFromUnity(call("loadRewardedAd", "{\"unitId\":\"daily-chest\"}"));
        assertEquals(0, event("onRewardedAdLoad").getInt("code"));
        UNBridge.handleMsgFromUnity(call("showRewardedAd", "{\"placement\":\"chest\"}"));
        shownAd();
        event("onRewardedVideoStarted");
        // Advancing the looper by REWARDED_DURATION_MS plays the video to its end, which sends
        // completed and then the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdNetwork.REWARDED_DURATION_MS));
        event("onRewardedVideoCompleted");
        JSONObject reward = event("onRewardedAdReceivedReward");
        assertEquals("coins", reward.getString("rewardLabel"));
        assertTrue(reward.getInt("rewardAmount") >= 10);
    }

    @Test
    public void adsThatAreNotFilledOrNotReadyAreNotShown() throws Exception {
        // No interstitial was loaded in this test, so showing one fails with ERROR_NOT_READY.
        UNBridge.handleMsgFromUnity(call("showInterstitialAd", "{\"placement\":\"pause\"}"));
        assertEquals(AdNetwork.ERROR_NOT_READY, event("onInterstitialAdDisplay").getInt("code"));

        // This unit id gets ERROR_NO_FILL, so nothing becomes ready and the show below fails as
        // not ready.
        UNBridge.handleMsgFromUnity(call("loadRewardedAd", "{\"unitId\":\"nofill-arena\"}"));
        assertEquals(AdNetwork.ERROR_NO_FILL, event("onRewardedAdLoad").getInt("code"));
        assertFalse(sync("isRewardedAdReady"));
        UNBridge.handleMsgFromUnity(call("showRewardedAd", "{\"placement\":\"arena\"}"));
        assertEquals(AdNetwork.ERROR_NOT_READY, event("onRewardedAdDisplay").getInt("code"));
        // Neither failed show may have started an ad activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
