/*
 * Tests the voice bridge: RTC rooms, recorded voice messages, and speech recognition. give posts
 * asynchronous calls from a looper thread of their own, as Unity does, while the main looper keeps
 * running. sync reads the integer "value" of synchronous calls, where 0 means accepted and -1
 * means refused. Results come back as messages that UnityPlayer captures. data buffers these in
 * received and hands out the first one whose target matches. Each test subscribes with listen
 * before it acts. After each test, the rtc.remote property is cleared and the voice service is
 * released.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.voice")
public class VoiceModuleTest extends AppTestBase {

    private Activity game;

    @Before
    public void startGame() {
        // The permission is granted before the activity is built. The refusal test denies it later
        // and grants it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        deviceAudio();
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
    }

    @After
    public void noRemoteUsers() {
        // The room test sets this property. Clearing it stops later tests from inheriting that
        // test's remote users.
        System.clearProperty("rtc.remote");
    }

    /** The voice message service outlives the test's Application: released, the next init wires the next one. */
    @After
    public void releaseVoice() throws Exception {
        // The release goes through give, like the other calls, so it runs on a looper thread.
        give(call("requestRelease", "{}"));
    }

    /** Gives the message from a thread of its own with a looper, as Unity does, while the main looper runs. */
    private static void give(String message) throws Exception {
        HandlerThread unity = new HandlerThread("UnityMain");
        unity.start();
        CountDownLatch given = new CountDownLatch(1);
        new Handler(unity.getLooper()).post(() -> {
            UNBridge.handleMsgFromUnity(message);
            given.countDown();
        });
        // The wait is in 5 ms steps, and the main looper is idled for 10 ms between them. A call
        // whose handling needs main-looper work can then finish, and the latch is released.
        while (!given.await(5, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Each give makes and ends its own thread, so no looper outlives the call.
        unity.quitSafely();
    }

    private static int sync(String target, String param) throws Exception {
        // Synchronous calls answer with a JSON object whose "value" is the result code.
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param))).getInt("value");
    }

    private static void listen(String... events) {
        for (String event : events) {
            // These subscriptions carry no msg_id. After idling, everything captured so far is
            // drained, so data only sees messages sent afterwards.
            UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"" + event + "\"}");
        }
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.takeSentMessages();
    }

    /**
     * This holds messages that were taken from UnityPlayer but not yet matched. It is kept between
     * data calls, so a result for another target waits here instead of being lost.
     */
    private final List<JSONObject> received = new ArrayList<>();

    /** The data of the first message for target that Unity got (and not yet looked at), waiting up to 60 s. */
    private JSONObject data(String target) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                received.add(new JSONObject(sent[2]));
            }
            for (JSONObject message : received) {
                if (target.equals(message.optString("target"))) {
                    // The method returns right after the removal, so the for-each iterator is
                    // never advanced over the changed list.
                    received.remove(message);
                    return message.getJSONObject("data");
                }
            }
            // The looper time advances by 100 ms each round, and the real sleep lets the recorder
            // and network threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("no message for " + target + " in " + received);
    }

    @Test
    public void rtcRoomJoinsHearsRemoteUsersAndLeaves() throws Exception {
        // The remote users are u2 and u3, with u3 marked as muted.
        System.setProperty("rtc.remote", "u2,u3:muted");
        listen("requestJoinRoomResult", "requestUserJoinedResult", "requestVolumeIndicationResult", "requestLeaveRoomResult");
        give(call("requestInitRtc", "{\"appId\":\"app-1\",\"clientRole\":1}"));
        give(call("requestJoinRoom", "{\"roomId\":\"room-7\",\"uid\":\"u1\",\"token\":\"t\"}"));
        JSONObject joined = data("requestJoinRoomResult");
        assertEquals("room-7", joined.getString("roomId"));
        assertEquals("u1", joined.getString("userId"));
        assertEquals("u2", data("requestUserJoinedResult").getString("userId"));

        // speakers arrives as a JSON array encoded in a string, so it is parsed a second time.
        JSONArray speakers = new JSONArray(data("requestVolumeIndicationResult").getString("speakers"));
        assertEquals(3, speakers.length());
        assertEquals("u2", speakers.getJSONObject(1).getString("uid"));
        assertEquals(0, sync("requestMuteRemoteAudioStream", "{\"uid\":\"u2\",\"mute\":true}"));

        assertEquals(0, sync("requestLeaveRoom", "{}"));
        assertEquals(0, data("requestLeaveRoomResult").getInt("code"));
        // Once the room has been left, local audio calls are refused with -1.
        assertEquals(-1, sync("requestMuteLocalAudioStream", "{\"mute\":true}"));
    }

    @Test
    public void rtcCallsAreRefusedOutsideTheirTime() throws Exception {
        // Before init, RTC calls are refused with -1.
        assertEquals(-1, sync("requestMuteAllRemoteAudioStreams", "{\"mute\":true}"));
        listen("requestErrorResult");
        give(call("requestInitRtc", "{\"appId\":\"app-1\",\"clientRole\":1}"));
        // After init, but before any room has been joined, playback volume is still refused.
        assertEquals(-1, sync("requestAdjustPlaybackSignalVolume", "{\"volume\":50}"));
        // The team id is accepted before the room is joined, and it is refused (-1) once the room
        // has been joined.
        assertEquals(0, sync("requestConfigTeamId", "{\"teamId\":\"team-1\"}"));
        give(call("requestJoinRoom", "{\"roomId\":\"room-7\",\"uid\":\"u1\",\"token\":\"t\"}"));
        assertEquals(-1, sync("requestConfigTeamId", "{\"teamId\":\"team-2\"}"));
        assertEquals(0, sync("requestSetAudioSendMode", "{\"mode\":1}"));

        // Joining the same room a second time is reported through the error event with code -3.
        give(call("requestJoinRoom", "{\"roomId\":\"room-7\",\"uid\":\"u1\",\"token\":\"t\"}"));
        assertEquals(-3, data("requestErrorResult").getInt("code"));
        // The room is left so that the release after the test starts from no room.
        sync("requestLeaveRoom", "{}");
    }

    /**
     * An asynchronous call whose result comes back under its own target name.
     */
    private JSONObject voiceCall(String target, String param) throws Exception {
        give(call(target, param));
        return data(target);
    }

    @Test
    public void voiceMessageIsRecordedUploadedPlayedAndTranslated() throws Exception {
        listen("requestStartRecordResult", "requestFinishRecordResult", "requestStartPlayResult");
        give(call("requestInitIM", "{\"savePath\":\"\",\"playMode\":0,\"expireTime\":3600}"));
        give(call("requestStartRecord", "{}"));
        assertEquals(0, data("requestStartRecordResult").getInt("code"));
        // The loop runs 20 rounds of 100 ms looper time and 50 ms real sleep. That is 2 s on the
        // clock and about 1 s of real time, so the recording lasts at least the 1000 ms checked
        // below.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        give(call("requestStopRecord", "{}"));
        JSONObject finished = data("requestFinishRecordResult");
        String voiceId = finished.getString("voiceId");
        assertTrue(finished.toString(), voiceId.startsWith("voice-"));
        assertTrue(finished.getLong("voiceDuration") >= 1000);

        // voiceIds is a JSON array inside a string, hence the escaped quotes. The result is
        // ["voice-…"] as the string's content.
        give(call("requestStartPlay", "{\"voiceIds\":\"[\\\"" + voiceId + "\\\"]\"}"));
        assertEquals(voiceId, data("requestStartPlayResult").getString("voiceId"));
        JSONObject translated = voiceCall("requestTranslate", "{\"voiceId\":\"" + voiceId + "\"}");
        assertEquals(0, translated.getInt("code"));
        // The translation is expected to end with the audio-length-and-level text that this
        // recording produces.
        assertTrue(translated.getString("voiceContent"), translated.getString("voiceContent").endsWith("s of audio, level 0%"));
    }

    /** A voice asked for while another is still on its way plays its own file, not the other's answer. */
    @Test
    public void voiceAskedForWhileAnotherLoadsGetsItsOwnAnswer() throws Exception {
        listen("requestStartRecordResult", "requestFinishRecordResult", "requestStartPlayResult");
        give(call("requestInitIM", "{\"savePath\":\"\",\"playMode\":0,\"expireTime\":3600}"));
        give(call("requestStartRecord", "{}"));
        data("requestStartRecordResult");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        give(call("requestStopRecord", "{}"));
        String voiceId = data("requestFinishRecordResult").getString("voiceId");
        // only the server keeps it now
        assertTrue(new File(game.getExternalFilesDir("voice"), "audio/record/" + voiceId + ".wav").delete());
        // Both requests go straight to the bridge, one after the other, without give. The second
        // therefore arrives while the first is still being handled.
        UNBridge.handleMsgFromUnity(call("requestStartPlay", "{\"voiceIds\":\"[\\\"voice-99\\\"]\"}"));
        UNBridge.handleMsgFromUnity(call("requestStartPlay", "{\"voiceIds\":\"[\\\"" + voiceId + "\\\"]\"}"));
        JSONObject played = data("requestStartPlayResult");
        // optString gives "" when an answer has no voiceId, so the test fails with the payload
        // shown instead of throwing.
        assertEquals(played.toString(), voiceId, played.optString("voiceId"));
    }

    @Test
    public void voiceTheServerNeverIssuedIsNeitherPlayedNorTranslated() throws Exception {
        listen("requestStartPlayResult");
        give(call("requestInitIM", "{\"savePath\":\"\",\"playMode\":0,\"expireTime\":3600}"));
        give(call("requestStartPlay", "{\"voiceIds\":\"[\\\"voice-99\\\"]\"}"));
        // An unknown voice id gets code 3, both for playing and for translating.
        assertEquals(3, data("requestStartPlayResult").getInt("code"));
        assertEquals(3, voiceCall("requestTranslate", "{\"voiceId\":\"voice-99\"}").getInt("code"));
    }

    @Test
    public void recordIsRefusedWithoutTheMicrophoneAndWhenTooShort() throws Exception {
        listen("requestStartRecordResult", "requestFinishRecordResult");
        give(call("requestInitIM", "{\"savePath\":\"\",\"playMode\":0,\"expireTime\":3600}"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        give(call("requestStartRecord", "{}"));
        // The denied permission makes the game start a permission activity. It is built from that
        // intent and answered by the base class's helper.
        Activity asking = Robolectric.buildActivity(ProxyPermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(answerPermissionRequest(asking, List.of(Manifest.permission.RECORD_AUDIO)));
        JSONObject denied = data("requestFinishRecordResult");
        // The refusal arrives as a finish result with code 3, and its message names the missing
        // permission.
        assertEquals(3, denied.getInt("code"));
        assertTrue(denied.getString("message"), denied.getString("message").contains(Manifest.permission.RECORD_AUDIO));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        give(call("requestStartRecord", "{}"));
        assertEquals(0, data("requestStartRecordResult").getInt("code"));
        Thread.sleep(500); // the recorder starts on its own thread while the clock stands still
        give(call("requestStopRecord", "{}"));
        JSONObject tooShort = data("requestFinishRecordResult");
        // A recording stopped this soon is rejected with code 2 and this exact message.
        assertEquals(2, tooShort.getInt("code"));
        assertEquals("record voice error:recording too short.", tooShort.getString("message"));
    }

    @Test
    public void speechIsRecordedRecognizedAndUploaded() throws Exception {
        listen("requestInitResult", "requestStopRecordResult", "requestFinalTranslateResult");
        // After init, the recognizer reports "input" as its message, and the final text below
        // starts with "input: ".
        give(call("requestASRInit", "{\"playMode\":0}"));
        assertEquals("input", data("requestInitResult").getString("message"));
        give(call("requestASRStartRecord", "{}"));
        // These are the same 20 rounds as in the recording test, so the recognized voice lasts at
        // least 1000 ms.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        give(call("requestASRStopRecord", "{}"));
        // The stop result comes first and is consumed, and only then is the final translation
        // awaited.
        data("requestStopRecordResult");
        JSONObject result = data("requestFinalTranslateResult");
        assertTrue(result.toString(), result.getString("voiceId").startsWith("voice-"));
        assertTrue(result.getString("translateResult"), result.getString("translateResult").startsWith("input: "));
        assertTrue(result.getLong("voiceTime") >= 1000);
    }
}
