/*
 * Checks that the optional-module bridge adds each module's methods to the bridge only when that
 * module's register call arrives. A fresh UNBridgeCore is installed as the bridge implementation
 * and the compat module is registered on it. Then each register call in REGISTERS is sent as a
 * Unity message. The first callName of that module must be absent from the core's methodInfos
 * before the call and present after it. So no earlier register call in the table may already add a
 * later pair's callName.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeCore;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.compat")
public class OptionalModuleCompatTest extends AppTestBase {
    /** Each register call and the first callName of the module it registers. */
    private static final String[][] REGISTERS = {
            {"registerVoice", "requestInitRtc"}, {"registerDownload", "startDownload"},
            {"registerUpgrade", "tryForceUpgrade"}, {"registerShare", "requestNeedUsePanel"},
            {"registerReplay", "requestIsReplaySupport"}, {"registerRating", "requestShowRatingView"},
            {"registerAd", "initializeAdSDK"}, {"registerGPMMonitor", "requestGraphicLevel"},
            {"registerReactNative", "fetchActivityUrlWithId"}, {"registerMediaUpload", "accessLocalImage"},
            {"registerIm", "loginIM"}, {"registerEmoticon", "config"},
            {"registerLocation", "requestAndUpdateCurrentLocation"}, {"registerAdjust", "sendAnalyticsEvent"},
            {"registerDebugSdk", "showMagicBox"}};

    @Test
    public void eachRegisterCallMakesItsModulesCallNameAnswer() {
        UNBridgeCore bridge = new UNBridgeCore();
        // The core whose methodInfos is checked below must be the one UNBridge routes calls to, so
        // it is installed before the compat module is registered.
        UNBridge.bridgeImpl = bridge;
        UNBridge.registerModule(new OptionalModuleCompat((GameApplication) RuntimeEnvironment.getApplication()));
        for (String[] each : REGISTERS) {
            // The callName doubles as the assertion message, so a failure names the module whose
            // register call misbehaved.
            assertFalse(each[1], bridge.methodInfos.containsKey(each[1]));
            // The register calls take no options, so an empty JSON object is their whole
            // parameter.
            UNBridge.handleMsgFromUnity(call(each[0], "{}"));
            assertTrue(each[1], bridge.methodInfos.containsKey(each[1]));
        }
    }
}
