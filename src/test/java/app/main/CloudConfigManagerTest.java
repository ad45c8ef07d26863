/*
 * Drives the SDK init and CloudConfigManager under Robolectric, using await to poll until
 * asynchronous work finishes. It then compares the manager's URLs and flags with the row stored in
 * Room. One test checks the first fetch. The other forces a failing refresh and checks that the
 * earlier config stays both in memory and in the database.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The cloud login config that CloudConfigManager fetches from the game server stand-in once the
 * SDK's init has a device id. The init and the manager live once per process, so each test has a
 * sandbox of its own.
 */
@RunWith(GameServerRunner.class)
public class CloudConfigManagerTest extends AppTestBase {

    /** Runs the main looper's clock while the network and the database work, until done. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms real sleep plus 250 ms of looper time each: about 10 s of wall
        // clock and 100 s of looper time before giving up.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Re-checks after the loop, so false means the condition never held within the rounds.
        return done.getAsBoolean();
    }

    private static CloudConfigManager initAndFetch() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // Waits until init leaves STATUS_INITING, then requires success, because the fetch needs
        // the device id that init provides.
        assertTrue(await(() -> app.getInitResult() != GameApplication.STATUS_INITING));
        assertEquals(GameApplication.STATUS_INIT_SUCCESS, app.getInitResult());
        CloudConfigManager manager = CloudConfigManager.getInstance();
        // Nothing is loaded before the first refresh; this relies on the fresh sandbox each test
        // gets.
        assertFalse(manager.isDataLoaded());
        manager.refreshCloudData();
        assertTrue(await(manager::isDataLoaded));
        return manager;
    }

    /** Room reads off the main thread. */
    private static RequestCloudData storedRow() throws Exception {
        // Submitting to a single-thread executor and blocking on get runs the Room query off the
        // main thread.
        return Executors.newSingleThreadExecutor().submit(() ->
                SdkDatabaseHolder.getInstance().getDatabase().getCloudDao().getLatestRequestCloud()).get();
    }

    @Test
    @Config(instrumentedPackages = "sandbox.cloud.fetch")
    public void refreshAfterInitFetchesTheChannelsConfigAndStoresIt() throws Exception {
        CloudConfigManager manager = initAndFetch();
        String channel = SdkCoreData.getInstance().getConfig().getChannelOp();
        // The expected URLs are built from the test server's base URL and the current channel.
        String pages = System.getProperty("gsdk.server.url") + "/gsdk/account/agreement/";
        assertEquals(pages + "user?channel_id=" + channel, manager.getProtocolUrl());
        assertEquals(pages + "privacy?channel_id=" + channel, manager.getPolicyUrl());
        assertTrue(manager.isPassEmulator());

        RequestCloudData stored = storedRow();
        assertEquals(1, stored.id);
        assertEquals(manager.getProtocolUrl(), stored.protocolUrl);
        assertEquals(manager.getPolicyUrl(), stored.policyUrl);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.cloud.error")
    public void serverErrorOnALaterRefreshKeepsTheStoredConfig() throws Exception {
        CloudConfigManager manager = initAndFetch();
        String protocolUrl = manager.getProtocolUrl();

        // Without a channel the server refuses the request (400).
        SdkCoreData.getInstance().getConfig().channelOp = null;
        manager.refreshCloudData();
        // The failing refresh shows up as isDataLoaded turning false.
        assertTrue(await(() -> !manager.isDataLoaded()));

        // Both the in-memory URL and the stored row keep the value from the first fetch.
        assertEquals(protocolUrl, manager.getProtocolUrl());
        assertEquals(protocolUrl, storedRow().protocolUrl);
    }
}
