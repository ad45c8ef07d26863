/*
 * Tests the download bridge against files the game server serves at a size given in the query
 * string. startGame makes a fresh temporary directory, starts the game activity and registers for
 * the downloadResult event. Downloads are started asynchronously; settle runs the main looper and
 * drains the messages UnityPlayer recorded, putting each message's data into events (target
 * downloadResult) or answers (any other target). await wraps settle with 600 rounds and fails with
 * both lists in its message. Downloaded bytes are compared with a second fetch of the same URL
 * through served.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.module.download.DownloadService;
import com.bytedance.unbridge.UNBridge;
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.download")
public class DownloadModuleTest extends AppTestBase {
    /**
     * Filled in arrival order across the test; some tests clear it so that only later events are
     * checked.
     */
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * A new directory for each test, so a file left from an earlier test cannot make a download
     * look already complete.
     */
    private File dir;

    @Before
    public void startGame() throws Exception {
        dir = Files.createTempDirectory("downloads").toFile();
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        // Registers the downloadResult listener, using the same raw message form the location
        // tests use to listen for events.
        UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"downloadResult\"}");
        // One looper round drains the messages sent so far before the test begins.
        settle(m -> false, 1);
    }

    static String url(String name, int size) {
        // For example, url("game/pack.bin", 300_000) gives
        // <server>/files/game/pack.bin?size=300000, where the server base comes from the
        // gsdk.server.url system property.
        return System.getProperty("gsdk.server.url") + "/files/" + name + "?size=" + size;
    }

    private static Object sync(String target, String param) throws Exception {
        // Reads the "value" field of the synchronous answer; opt gives null if it is absent.
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param))).opt("value");
    }

    private void start(String url, String name, long throttle) {
        // throttleNetSpeed is the speed limit. The tests use 0 where the download should run at
        // full speed.
        UNBridge.handleMsgFromUnity(call("startDownload", "{\"configInfo\":{\"URL\":\"" + url + "\",\"fileName\":\"" + name
                + "\",\"filePath\":\"" + dir.getPath() + "\",\"throttleNetSpeed\":" + throttle + "}}"));
    }

    /** Runs the main looper until a downloadResult event or a call's answer matches it; null after the rounds. */
    private JSONObject settle(Predicate<JSONObject> until, int rounds) throws Exception {
        // Each round advances the looper by 50 ms, then sleeps 10 ms so the download threads make
        // real progress.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                // sent[2] holds the message JSON. Messages without a data object are skipped and
                // land in neither list.
                JSONObject msg = new JSONObject(sent[2]);
                JSONObject data = msg.optJSONObject("data");
                if (data == null) {
                    continue;
                }
                (msg.optString("target").equals("downloadResult") ? events : answers).add(data);
                // The predicate is tested after the data is stored, so the matching item is also
                // in its list.
                if (until.test(data)) {
                    return data;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private JSONObject await(Predicate<JSONObject> until) throws Exception {
        JSONObject found = settle(until, 600);
        // Fails after 600 rounds, listing everything received so far to help diagnose the failure.
        assertTrue("waited in vain; events " + events + ", answers " + answers, found != null);
        return found;
    }

    private static Predicate<JSONObject> status(String url, int status) {
        // Matches an event with the given status whose currentUrl equals url, or that has no
        // currentUrl. A null url matches that status for any download.
        return e -> e.optInt("status") == status && (url == null || url.equals(e.optString("currentUrl")) || !e.has("currentUrl"));
    }

    private static byte[] served(String url) throws Exception {
        // Fetches the same URL again to get the bytes the download should have written.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadRunsToTheEndWithProgressAndIsDeleted() throws Exception {
        String url = url("game/pack.bin", 300_000);
        // 300000 bytes at a throttle of 200000 take well over a second, enough for several
        // progress events between 0 and 1.
        start(url, "pack.bin", 200_000);
        JSONObject done = await(status(url, DownloadService.STATUS_SUCCESS));
        assertEquals(1.0, done.getDouble("progress"), 0);
        assertEquals(300_000, done.getLong("downloadedSize"));
        assertEquals(new File(dir, "pack.bin").getPath(), done.getString("filePath"));
        long progressEvents = events.stream().filter(e -> e.optInt("status") == DownloadService.STATUS_DOWNLOADING
                && e.optDouble("progress") > 0 && e.optDouble("progress") < 1).count();
        // More than one event must show progress strictly between 0 and 1.
        assertTrue(events.toString(), progressEvents > 1);
        assertArrayEquals(served(url), Files.readAllBytes(new File(dir, "pack.bin").toPath()));

        UNBridge.handleMsgFromUnity(call("queryDownloadInfo", "{\"URL\":\"" + url + "\"}"));
        // The answer to queryDownloadInfo is recognised by its inputFileName field.
        JSONObject info = await(a -> a.has("inputFileName"));
        assertEquals(DownloadService.STATUS_SUCCESS, info.getInt("status"));
        assertEquals("pack.bin", info.getString("inputFileName"));
        assertEquals(300_000, info.getLong("totalSize"));

        UNBridge.handleMsgFromUnity(call("deleteDownload", "{\"URL\":\"" + url + "\"}"));
        // Deleting a finished task is reported as a canceled event, and the file is removed from
        // disk.
        assertEquals(DownloadService.STATUS_CANCELED, await(status(url, DownloadService.STATUS_CANCELED)).getInt("status"));
        assertFalse(new File(dir, "pack.bin").exists());
    }

    @Test
    public void eachEventOfAFastDownloadCarriesItsOwnState() throws Exception {
        String url = url("game/quick.bin", 4096);
        start(url, "quick.bin", 0);
        // The download ends before the main looper hands on its events, as when Unity's thread lags.
        File file = new File(dir, "quick.bin");
        // Waits in real time, up to 500 × 10 ms, for the full 4096 bytes without running the
        // looper, so every event stays queued.
        for (int i = 0; i < 500 && file.length() < 4096; i++) {
            Thread.sleep(10);
        }
        // Gives the final events time to be posted before the looper hands them on.
        Thread.sleep(300);
        await(status(url, DownloadService.STATUS_SUCCESS));
        // Start, progress and finish reached the game as they stood, not all as the last state.
        assertEquals(events.toString(), DownloadService.STATUS_DOWNLOADING, events.get(0).getInt("status"));
        assertEquals(events.toString(), 0, events.get(0).getLong("downloadedSize"));
        // No two events may have identical JSON, so each carries the state at the moment it was
        // sent.
        assertEquals(events.toString(), events.size(), events.stream().map(JSONObject::toString).distinct().count());
    }

    @Test
    public void pausedDownloadResumesFromItsBytesToTheSameFile() throws Exception {
        String url = url("game/slow.bin", 60_000);
        start(url, "slow.bin", 20_000);
        // 60000 bytes at a throttle of 20000 take about 3 s, leaving time to pause partway
        // through.
        await(e -> e.optLong("downloadedSize") > 0);
        UNBridge.handleMsgFromUnity(call("pauseDownload", "{\"URL\":\"" + url + "\"}"));
        // The answers list is still empty at this point, so its first entry is the reply to
        // pauseDownload.
        JSONObject paused = await(a -> answers.size() > 0);
        assertEquals(DownloadService.STATUS_PAUSED, paused.getInt("status"));
        long have = paused.getLong("downloadedSize");
        assertTrue(paused.toString(), have > 0 && have < 60_000);
        // The bytes received so far are kept on disk, and the file length equals the reported
        // size.
        assertEquals(have, new File(dir, "slow.bin").length());

        // Cleared so that only the resumed run's events are checked.
        events.clear();
        UNBridge.handleMsgFromUnity(call("resumeDownload", "{\"URL\":\"" + url + "\"}"));
        // Lifts the throttle after resuming, so the rest of the file arrives quickly.
        sync("setThrottleNetSpeed", "{\"URL\":\"" + url + "\",\"throttleNetSpeed\":0}");
        await(status(url, DownloadService.STATUS_SUCCESS));
        // The resumed run went on from the kept bytes: no event counts fewer.
        assertTrue(events.toString(), events.stream().allMatch(e -> e.optLong("downloadedSize") >= have));
        assertArrayEquals(served(url), Files.readAllBytes(new File(dir, "slow.bin").toPath()));
    }

    @Test
    public void fileDownloadedBeforeIsDownloadedAgainToTheSameFile() throws Exception {
        String url = url("game/again.bin", 20_000);
        start(url, "again.bin", 0);
        await(status(url, DownloadService.STATUS_SUCCESS));
        events.clear();
        start(url, "again.bin", 0);
        // A failure also ends the wait, so the assertion below reports it at once instead of
        // waiting out every round.
        JSONObject done = await(e -> e.optInt("status") == DownloadService.STATUS_SUCCESS
                || e.optInt("status") == DownloadService.STATUS_FAILED);
        assertEquals(done.toString(), DownloadService.STATUS_SUCCESS, done.getInt("status"));
        assertArrayEquals(served(url), Files.readAllBytes(new File(dir, "again.bin").toPath()));
    }

    @Test
    public void taskBeyondTheMaximumWaitsAndRunsAtItsThrottle() throws Exception {
        // A maximum of 1 is accepted with true; the final call shows that 0 is refused with false.
        assertEquals(true, sync("setDownloadingTaskCountMax", "{\"maxTaskCount\":1}"));
        assertEquals(1, sync("getDownloadingTaskCountMax", "{}"));
        String first = url("game/first.bin", 20_000);
        String second = url("game/second.bin", 20_000);
        start(first, "first.bin", 10_000);
        start(second, "second.bin", 0);
        // Changes the throttle of the queued second task to 10000 bytes a second.
        sync("setThrottleNetSpeed", "{\"URL\":\"" + second + "\",\"throttleNetSpeed\":10000}");
        // Two rounds let both startDownload messages be processed before the query.
        settle(e -> false, 2);
        UNBridge.handleMsgFromUnity(call("queryDownloadInfo", "{\"URL\":\"" + second + "\"}"));
        // With a maximum of 1 and the first task still running (20000 bytes at 10000 a second),
        // the second task must be waiting.
        assertEquals(DownloadService.STATUS_WAITING, await(a -> a.has("inputFileName")).getInt("status"));

        await(status(first, DownloadService.STATUS_SUCCESS));
        // Timing starts when the first task ends, the earliest moment the second can run.
        long started = System.nanoTime();
        await(status(second, DownloadService.STATUS_SUCCESS));
        // 20000 bytes at 10000 bytes a second.
        assertTrue(Duration.ofNanos(System.nanoTime() - started).toMillis() >= 1800);
        assertArrayEquals(served(second), Files.readAllBytes(new File(dir, "second.bin").toPath()));
        assertEquals(false, sync("setDownloadingTaskCountMax", "{\"maxTaskCount\":0}"));
    }

    @Test
    public void missingFileFailsAndUnknownTaskIsNotAnswered() throws Exception {
        String url = System.getProperty("gsdk.server.url") + "/no/such/file.bin";
        start(url, "file.bin", 0);
        JSONObject failed = await(status(url, DownloadService.STATUS_FAILED));
        // The error code carries the HTTP 404 status, and no partial file is left behind.
        assertEquals(404, failed.getInt("errorCode"));
        assertFalse(new File(dir, "file.bin").exists());

        UNBridge.handleMsgFromUnity(call("deleteDownload", "{\"URL\":\"" + url("unknown", 10) + "\"}"));
        // settle with an always-true predicate returns the first data message it finds, so null
        // shows that deleting an unknown task sent nothing within 20 rounds.
        assertNull(settle(a -> true, 20));
        UNBridge.handleMsgFromUnity(call("queryDownloadInfo", "{\"URL\":\"" + url("unknown", 10) + "\"}"));
        JSONObject info = await(a -> a.has("inputFileName"));
        // A query for an unknown task is still answered, with status 0 and an empty URL.
        assertEquals(0, info.getInt("status"));
        assertEquals("", info.getString("URL"));
    }
}
