/*
 * Tests the screen-recording bridge module by playing recordings through Unity messages and
 * reading back the video files it writes. start prepares and starts a 10-frame-a-second recording,
 * play advances the main looper by whole seconds, and spot marks a highlight. stop ends the
 * recording and process cuts its highlight videos. Before each test a SdkInterfaceActivity is set
 * up and a listen message is sent for every name in EVENTS, so asynchronous results arrive as
 * messages. await collects messages sent to Unity in sent and hands out each matching one once,
 * while sync reads a call's synchronous value.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.module.screenrecord.api.RecordError;
import com.bytedance.unbridge.UNBridge;
import com.gsdk.standin.replay.VideoFile;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.replay")
public class ScreenRecordModuleTest extends AppTestBase {
    /**
     * Result events the tests await. Each needs its listen message from startGame before its first
     * use.
     */
    private static final String[] EVENTS = {"requestPrepare", "requestStopScreenRecordResult",
            "requestIsExistHighlightVideoResult", "requestProcessHighlightVideosResult", "requestGetRecordVideoResult",
            "requestSaveLocalToServerResult", "requestGenerateCreativeVideoResult", "requestShareHighlightVideoResult"};
    /**
     * Messages taken from UnityPlayer but not yet claimed. One await can drain messages meant for
     * a later await, so they are kept here across calls within a test.
     */
    private final List<JSONObject> sent = new ArrayList<>();

    @Before
    public void startGame() {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        for (String event : EVENTS) {
            UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"" + event + "\"}");
        }
    }

    /** The data of the next message for target (an event or a call's answer), the main looper run in step with real time. */
    private JSONObject await(String target) throws Exception {
        // Each step moves every message UnityPlayer has sent into sent, then claims the first one
        // for target with non-null data. Acknowledgements without data are skipped and stay in the
        // list. Up to 600 steps of 50 ms looper time and 10 ms sleep are tried before failing.
        for (int i = 0; i < 600; i++) {
            for (String[] each : UnityPlayer.takeSentMessages()) {
                sent.add(new JSONObject(each[2]));
            }
            for (JSONObject msg : sent) {
                if (target.equals(msg.optString("target")) && msg.has("data") && !msg.isNull("data")) {
                    // Removing while iterating is fine here only because the method returns at
                    // once.
                    sent.remove(msg);
                    return msg.getJSONObject("data");
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        throw new AssertionError("no message for " + target);
    }

    private JSONObject ask(String target, String param) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, param));
        // requestGetRecordSourceVideo answers on requestGetRecordVideoResult. Other request names
        // answer on the name plus Result, e.g. requestStopScreenRecord on
        // requestStopScreenRecordResult. requestVideoList, requestDeleteVideo and non-request
        // names answer on their own name.
        return await(target.equals("requestGetRecordSourceVideo") ? "requestGetRecordVideoResult" : target.startsWith("request")
                && !target.equals("requestVideoList") && !target.equals("requestDeleteVideo") ? target + "Result" : target);
    }

    private static Object sync(String target) throws Exception {
        // The synchronous answer is JSON text whose value field is the result; opt gives null when
        // that field is absent.
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, "{}"))).opt("value");
    }

    private static void play(long seconds) {
        // Moves the main looper's clock forward by the given seconds, running what falls due in
        // that span, with no real-time sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Prepares and starts a low-quality recording (10 frames a second) of round on role, spots cut from 1 s before to 1 s after. */
    private void start(String role, String round, int cutMode) throws Exception {
        UNBridge.handleMsgFromUnity(call("requestPrepareScreenRecord", "{}"));
        // The prepare must report code 0 before the start is sent. The start then fixes quality 0,
        // the given processType, one second before and after each spot, server 7, and the role and
        // round.
        assertEquals(0, await("requestPrepare").getInt("code"));
        UNBridge.handleMsgFromUnity(call("requestStartScreenRecord", "{\"data\":{\"quality\":0,\"processType\":" + cutMode
                + ",\"timeBeforeHighlight\":1,\"timeAfterHighlight\":1,\"serverId\":7,\"roleId\":\"" + role + "\",\"roundId\":\""
                + round + "\",\"audioEngineType\":0,\"audioFilePath\":\"\",\"audioOffset\":0,\"videoOffset\":0}}"));
        // idle runs what the start queued without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void spot(int level) {
        UNBridge.handleMsgFromUnity(call("requestTriggerHighlightSpot", "{\"level\":" + level + "}"));
    }

    private JSONObject stop() throws Exception {
        return ask("requestStopScreenRecord", "{}");
    }

    private JSONArray process() throws Exception {
        JSONObject processed = ask("requestProcessHighlightVideos",
                "{\"processId\":\"p1\",\"fragmentModifyCount\":0,\"albumFragmentCollectCount\":0,\"gameInfoJson\":\"{}\"}");
        assertEquals(processed.toString(), 0, processed.getInt("code"));
        return processed.getJSONArray("arrVideoRetInfo");
    }

    @Test
    public void twoSpotsOfARecordingAreCutIntoTwoHighlightVideos() throws Exception {
        assertEquals(true, sync("requestIsReplaySupport"));
        start("cut", "round1", 0);
        play(3);
        spot(1);
        // After 3 s of play the duration reads 3000, in milliseconds of looper time.
        assertEquals(3000L, ((Number) sync("requestCurrentRecordingDuration")).longValue());
        play(5);
        spot(2);
        play(3);
        assertEquals(0, stop().getInt("code"));
        assertTrue(ask("requestIsExistHighlightVideo", "{\"gameInfoJson\":\"{}\"}").getBoolean("exist"));

        JSONArray videos = process();
        // With processType 0 each of the two spots gets its own video, and the second video's aId
        // is the round followed by -2.
        assertEquals(2, videos.length());
        assertEquals("round1-2", videos.getJSONObject(1).getString("aId"));
        // Each video holds the 2 s around its spot: 21 frames at 10 a second, timed from 0.
        for (int i = 0; i < 2; i++) {
            List<VideoFile.Frame> frames = VideoFile.read(new File(videos.getJSONObject(i).getString("localVideoPath"))).frames;
            assertEquals(21, frames.size());
            assertEquals(0, frames.get(0).timeMillis);
            assertEquals(2000, frames.get(20).timeMillis);
        }
        File source = new File(ask("requestGetRecordSourceVideo", "{\"processId\":\"p1\"}").getString("videoPath"));
        // 111 frames come from 11 s of play (3 + 5 + 3) at 10 frames a second, plus the frame at
        // time 0.
        assertEquals(111, VideoFile.read(source).frames.size());
        // Neither cut was saved to the server, so both remain pending. In the next test, saving
        // the only video leaves none.
        assertEquals(2, ((JSONArray) sync("requestLastPendingHighlightVideo")).length());
    }

    @Test
    public void mergedHighlightVideoIsSavedListedAndDeleted() throws Exception {
        // processType 1 with spots at 2 s and 6 s gives one video of 42 frames, twice the 21
        // frames of a single 2 s cut.
        start("online", "round2", 1);
        play(2);
        spot(1);
        play(4);
        spot(1);
        play(2);
        stop();
        JSONArray videos = process();
        assertEquals(1, videos.length());
        assertEquals(42, VideoFile.read(new File(videos.getJSONObject(0).getString("localVideoPath"))).frames.size());

        // Saving round2-1 empties the pending list. A creative video for the round is then
        // generated with isShowOnVideoList, so the list below counts two videos, round2-1 second.
        assertEquals(0, ask("requestSaveLocalToServer", "{\"localVideoPath\":\"\",\"aId\":\"round2-1\"}").getInt("code"));
        assertEquals(0, ((JSONArray) sync("requestLastPendingHighlightVideo")).length());
        JSONObject creative = ask("requestGenerateCreativeVideo", "{\"isShowOnVideoList\":true}");
        assertEquals("round2-creative", creative.getJSONArray("arrVideoRetInfo").getJSONObject(0).getString("aId"));

        String user = "{\"data\":{\"sdkOpenId\":\"\",\"serverId\":\"7\",\"roleId\":\"online\",\"page\":1,\"pageSize\":10}}";
        JSONObject list = ask("requestVideoList", user);
        assertEquals(2, list.getInt("totalVideoCount"));
        assertEquals(10, list.getInt("balance"));
        assertEquals("round2-1", new JSONArray(list.getString("videoList")).getJSONObject(1).getString("gAid"));

        String delete = "{\"data\":{\"sdkOpenId\":\"\",\"serverId\":\"7\",\"roleId\":\"online\",\"gAid\":\"round2-1\"}}";
        // The first delete of round2-1 reports code 0 and the repeat reports 1, leaving one video
        // listed.
        assertEquals(0, ask("requestDeleteVideo", delete).getInt("code"));
        assertEquals(1, ask("requestDeleteVideo", delete).getInt("code"));
        assertEquals(1, ask("requestVideoList", user).getInt("totalVideoCount"));
    }

    @Test
    public void highlightVideoIsSharedToDouyinThroughTheShareService() throws Exception {
        UNBridge.handleMsgFromUnity(call("requestSDKInit", "{}"));
        // The share call goes through the SDK's share service, so the SDK init's answer is awaited
        // before recording.
        await("requestSDKInit");
        start("share", "round3", 0);
        play(2);
        spot(1);
        play(2);
        stop();
        process();
        // The share service reaches its Douyin channel, which this build has no share kit for.
        assertEquals(10014, ask("requestShareHighlightVideo", "{\"localVideoPath\":\"\",\"aId\":\"round3-1\",\"shareId\":\"\","
                + "\"serverId\":7,\"roleId\":\"share\",\"hashTag\":\"boss,win\"}").getInt("code"));
        assertEquals(false, sync("requestReplayShareBehindEnable"));
    }

    @Test
    public void startBeforePrepareStopWhileNotRecordingAndASpotOutsideARecordingFail() throws Exception {
        start("errors", "round4", 0);
        play(1);
        assertEquals(0, stop().getInt("code"));
        // The consent held for one recording: a start without prepare fails, and the next stop says why.
        UNBridge.handleMsgFromUnity(call("requestStartScreenRecord", "{\"data\":{\"quality\":0,\"processType\":0,"
                + "\"timeBeforeHighlight\":1,\"timeAfterHighlight\":1,\"serverId\":7,\"roleId\":\"errors\",\"roundId\":\"round5\","
                + "\"audioEngineType\":0,\"audioFilePath\":\"\",\"audioOffset\":0,\"videoOffset\":0}}"));
        play(1);
        assertEquals(RecordError.NOT_PREPARED.toCode(), stop().getInt("code"));
        // The failed start left nothing recording, so the duration reads 0.
        assertEquals(0L, ((Number) sync("requestCurrentRecordingDuration")).longValue());

        // A stop while not recording fails; the next stop says so.
        UNBridge.handleMsgFromUnity(call("requestStopScreenRecord", "{}"));
        play(1);
        assertEquals(RecordError.NOT_RECORDING.toCode(), stop().getInt("code"));

        // A spot sent after stop must not yield a highlight, so none exists and processing answers
        // code 0 with an empty list.
        start("errors", "round6", 0);
        play(2);
        stop();
        spot(1);
        play(1);
        assertFalse(ask("requestIsExistHighlightVideo", "{\"gameInfoJson\":\"{}\"}").getBoolean("exist"));
        assertEquals(0, process().length());
    }
}
