/*
 * Exercises the SDK module's UNBridge calls against a game activity built by Robolectric: init and
 * the ids, event batching, battery and headset broadcasts, debug switches, game info and
 * permission requests. Synchronous calls return their reply at once through handleMsgFromUnitySync
 * and are read from its value field. Asynchronous replies are picked up by awaitAnswer, which
 * drains the messages Unity was sent. Tests that listen on a target register it first, then idle
 * and drain the queue, so the awaits only see messages sent after that point.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.ttgame.channel.BaseChannel;
import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.ss.android.common.applog.AppLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.main.LoginFlagStore;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.sdkmodule")
public class SdkModuleTest extends AppTestBase {

    /**
     * Returns the reply's value field as whatever JSON type it holds (string, boolean or number),
     * or null when the field is absent.
     */
    private static Object sync(String target, String param) throws Exception {
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param))).opt("value");
    }

    /** Runs the main looper in step with real time until Unity got a message for target. */
    private static JSONObject awaitAnswer(String target) throws Exception {
        // Allows up to 600 rounds, each advancing the looper 100 ms and sleeping 20 ms. It returns
        // the whole message, whether or not it carries data, and drops any other messages taken in
        // the same round.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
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
    public void initAnswersUnityAndTheIdsComeFromTheServer() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        UNBridge.handleMsgFromUnity(call("requestSDKInit", "{}"));
        JSONObject answer = awaitAnswer("requestSDKInit").getJSONObject("data");
        assertEquals(answer.toString(), 0, answer.getInt("code"));

        String did = (String) sync("requestDeviceId", "{}");
        // the id the device registration answered
        assertFalse(did.isEmpty());
        // The device id returned to Unity must be the same id AppLog holds from the server.
        assertEquals(AppLog.getServerDeviceId(), did);
        assertFalse(((String) sync("requestInstallId", "{}")).isEmpty());
        assertEquals("GooglePlay", sync("getChannel", "{}"));
        assertEquals("bsdkintl", sync("getChannelOp", "{}"));
        assertEquals("2.8.5", sync("getGSDKVersion", "{}"));
        // Robolectric's phone is on a mobile network.
        assertEquals(BaseChannel.NET_STATE_MOBILE, sync("requestCurrentNetState", "{}"));
    }

    @Test
    public void eventsReachTheServerInABatch() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        UNBridge.handleMsgFromUnity(call("requestSDKInit", "{}"));
        awaitAnswer("requestSDKInit");
        // This list is filled from the thread that sends AppLog batches, so every read and write
        // of it holds the list's lock.
        final List<JSONObject> batches = new ArrayList<>();
        AppLog.addSessionHook(new AppLog.ILogSessionHook() {
            public void onLogSessionStart(long time) {
            }

            public void onLogSessionTerminate(long time, String session, JSONObject header) {
            }

            public void onLogSessionBatchEvent(long time, String session, JSONObject response) {
                synchronized (batches) {
                    batches.add(response);
                }
            }
        });

        UNBridge.handleMsgFromUnity(call("requestTrackEvent", "{\"eventName\":\"level_up\",\"eventParams\":{\"level\":3}}"));
        UNBridge.handleMsgFromUnity(call("requestLaunchEvent", "{}"));
        // Waits up to 400 × 25 ms = 10 s of real time for a first batch. If none arrives, get(0)
        // below fails.
        for (int i = 0; i < 400 && batches.isEmpty(); i++) {
            Thread.sleep(25);
        }
        synchronized (batches) {
            assertEquals("success", batches.get(0).getString("message"));
            // The batch must hold at least the two events just sent, level_up and the launch
            // event.
            assertTrue(batches.get(0).getInt("received") >= 2);
        }
    }

    @Test
    public void batteryAndHeadsetStatesReachUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        // A sticky broadcast, so later queries and registrations immediately see the device
        // discharging at level 30 of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
        UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"batteryRegisterResult\"}");
        UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"headsetRegisterResult\"}");
        // Idling and then draining discards whatever the listener registrations produced, so the
        // awaits below see only later messages.
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.takeSentMessages();

        assertEquals(false, sync("isCharging", "{}"));
        // EXTRA_LEVEL 30 divided by EXTRA_SCALE 100 gives 0.3.
        assertEquals(0.3, (Double) sync("getBatteryLevel", "{}"), 1e-9);
        UNBridge.handleMsgFromUnity(call("batteryRegisterReceiver", "{}"));
        // Registering answers once with the current state, not charging. The POWER_CONNECTED
        // broadcast then sends true.
        assertFalse(awaitAnswer("batteryRegisterResult").getJSONObject("data").getBoolean("status"));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(awaitAnswer("batteryRegisterResult").getJSONObject("data").getBoolean("status"));

        UNBridge.handleMsgFromUnity(call("headsetRegisterReceiver", "{}"));
        // A state extra of 1 in a headset plug intent means a headset was plugged in.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(awaitAnswer("headsetRegisterResult").getJSONObject("data").getBoolean("status"));
        UNBridge.handleMsgFromUnity(call("headsetUnregisterReciver", "{}"));
        UNBridge.handleMsgFromUnity(call("batteryUnregisterReciver", "{}"));
        // Both receivers are now unregistered, so this broadcast must produce no message to Unity.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.takeSentMessages().isEmpty());
    }

    @Test
    public void debugSwitchesAreKept() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        UNBridge.handleMsgFromUnity(call("setDebug", "{\"enable\":true}"));
        UNBridge.handleMsgFromUnity(call("setBOEEnable", "{\"enable\":true,\"boeHeader\":\"prod\"}"));
        UNBridge.handleMsgFromUnity(call("setSandboxEnable", "{\"enable\":true}"));
        assertEquals(true, sync("SdkIsDebugEnable", "{}"));
        assertEquals(true, sync("SdkIsBOEEnable", "{}"));
        assertEquals(true, sync("SdkIsSandboxEnable", "{}"));
        // The switch can be turned off again, and the query follows the latest set call.
        UNBridge.handleMsgFromUnity(call("setSandboxEnable", "{\"enable\":false}"));
        assertEquals(false, sync("SdkIsSandboxEnable", "{}"));

        UNBridge.handleMsgFromUnity(call("setGMPatchVersion", "{\"version\":\"1.0.7\"}"));
        assertEquals("1.0.7", GameSdkConfig.getGMPatchVersion());
    }

    @Test
    public void gameInfoIsKept() throws Exception {
        SdkInterfaceActivity activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        UNBridge.handleMsgFromUnity(call("setGameInfo", "{\"gameInfo\":{\"server\":\"s1\"}}"));
        // setGameInfo stores the gameInfo object, serialized, under
        // permission_user_select_game_info in LoginFlagStore.
        assertEquals("{\"server\":\"s1\"}", LoginFlagStore.getStringOr("permission_user_select_game_info", activity, ""));
    }

    @Test
    public void permissionRequestAnswersWithEachResult() throws Exception {
        SdkInterfaceActivity activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // Registers the result listener, then idles and drains the queue so the acknowledgement
        // isn't mistaken for the result.
        UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"requestPermissionsResult\"}");
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.takeSentMessages();

        UNBridge.handleMsgFromUnity(call("requestPermission", "{\"permissions\":[\"android.permission.CAMERA\"]}"));
        // requestPermission starts ProxyPermissionActivity. Building it from the started intent
        // runs the actual request.
        Intent proxy = shadowOf(activity).getNextStartedActivity();
        Activity proxyActivity = Robolectric.buildActivity(ProxyPermissionActivity.class, proxy).setup().get();
        assertTrue(answerPermissionRequest(proxyActivity, List.of("android.permission.CAMERA")));

        JSONObject result = awaitAnswer("requestPermissionsResult").getJSONObject("data");
        assertFalse(result.getBoolean("isAllGranted"));
        assertEquals("[\"android.permission.CAMERA\"]", result.getString("permissions"));
        // -1 is the platform's PERMISSION_DENIED, which is why isAllGranted is false above.
        assertEquals("[-1]", result.getString("grantResults"));
    }
}
