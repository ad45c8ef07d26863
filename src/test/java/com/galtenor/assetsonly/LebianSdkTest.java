/*
 * Drives LebianSdk against a BGService built once per test. runUntil hands each service intent
 * that the SDK starts to that service's onStartCommand and advances the main looper until a
 * callback list fills. The first test checks that an update is found, then downloaded with a
 * non-decreasing proportion ending at 100, and that afterwards no update is reported. The second
 * checks that with no active network the proportion listener gets -4 at once.
 */
package com.galtenor.assetsonly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galtenor.assetsonly.main.BGService;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.lebian")
public class LebianSdkTest extends AppTestBase {
    /**
     * Callbacks append here while runUntil's condition reads the lists; CopyOnWriteArrayList
     * allows that without locking.
     */
    private final List<Integer> updates = new CopyOnWriteArrayList<>();
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private final List<Integer> proportions = new CopyOnWriteArrayList<>();
    private Application app;
    private BGService engine;

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One service instance receives every started intent, so its state carries across calls
        // within a test.
        engine = Robolectric.buildService(BGService.class).create().get();
        setIpAddress("192.0.2.10");
    }

    /** Android's part: starts the engine's service for each intent, and runs the main looper until done. */
    private void runUntil(BooleanSupplier done) throws Exception {
        // Up to 600 rounds of 50 ms looper time plus a 10 ms sleep; each round first drains every
        // pending service start.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                engine.onStartCommand(started, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void anUpdateIsFoundDownloadedWithItsProportionAndThenUpToDate() throws Exception {
        LebianSdk.queryUpdate(app, updates::add, null);
        runUntil(() -> !updates.isEmpty());
        assertEquals(Integer.valueOf(1), updates.get(0));
        assertTrue(LebianSdk.isSmallPkg(app));

        LebianSdk.getDownloadProportion(app, proportions::add);
        LebianSdk.downloadFullRes(app, results::add);
        runUntil(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(0), results.get(0));
        // There must be more than two proportions, ending at 100 and never decreasing, which is
        // checked by comparing them with a sorted copy.
        assertTrue(proportions.size() > 2);
        assertEquals(Integer.valueOf(100), proportions.get(proportions.size() - 1));
        List<Integer> sorted = new java.util.ArrayList<>(proportions);
        Collections.sort(sorted);
        assertEquals(sorted, proportions);
        // once finished, the proportion is 100 at once
        proportions.clear();
        // There is no runUntil here, so the listener must get 100 during the call itself.
        LebianSdk.getDownloadProportion(app, proportions::add);
        assertEquals(Collections.singletonList(100), proportions);

        updates.clear();
        // The same query after the download must answer 0.
        LebianSdk.queryUpdate(app, updates::add, null);
        runUntil(() -> !updates.isEmpty());
        assertEquals(Integer.valueOf(0), updates.get(0));
    }

    @Test
    public void offWifiNoProportionIsReported() throws Exception {
        LebianSdk.queryUpdate(app, updates::add, "other-channel");
        runUntil(() -> !updates.isEmpty());

        // The active network is cleared before the listener is registered, and the listener must
        // be called once with -4 during the call.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        LebianSdk.getDownloadProportion(app, proportions::add);
        assertEquals(Collections.singletonList(-4), proportions);
    }
}
