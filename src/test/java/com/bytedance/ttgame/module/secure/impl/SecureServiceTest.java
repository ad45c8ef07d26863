package com.bytedance.ttgame.module.secure.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

/**
 * The security module as the program runs it on Robolectric's phone, whose build values are all
 * "robolectric". The SDK's init runs once per process, so each test gets a sandbox of its own.
 */
@RunWith(GameServerRunner.class)
public class SecureServiceTest extends AppTestBase {

    /** Runs the main looper in step with real time until Unity got a message for target. */
    private static JSONObject awaitAnswer(String target) throws Exception {
        // Up to 200 rounds. Messages for other targets are taken and dropped.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                // sent[2] is the message's JSON.
                JSONObject msg = new JSONObject(sent[2]);
                if (target.equals(msg.optString("target"))) {
                    return msg;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer for " + target);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.secure.bridge")
    public void requestIsEmulatorAnswersFromTheSecurityModule() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        UNBridge.handleMsgFromUnity(call("requestIsEmulator", "{}"));
        // Robolectric's "robolectric" build values are not taken as an emulator.
        assertEquals("{\"isEmulator\":false}", awaitAnswer("requestIsEmulator").getJSONObject("data").toString());

        // a phone whose build says it is an emulator's
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        // The answer changes with the build, so each call runs the check again.
        UNBridge.handleMsgFromUnity(call("requestIsEmulator", "{}"));
        assertEquals("{\"isEmulator\":true}", awaitAnswer("requestIsEmulator").getJSONObject("data").toString());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.secure.init")
    public void initHookRunsTheCheckAtStartSoNoWaitIsLeft() throws Exception {
        // The Application's init has called the service's onInit, which runs the check once.
        SecureService service = (SecureService) Rocket.getInstance().getComponent(ISecureService.class);
        // mIsEmulator stays -1 until the check has run; 0 is not an emulator.
        for (int i = 0; i < 200 && service.mIsEmulator == -1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(0, service.mIsEmulator);
        // With the result known, there is no wait left.
        assertEquals(0, service.emulatorJudgmentWaitTime());
    }
}
