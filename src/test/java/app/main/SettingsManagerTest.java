/*
 * Waits for the SDK's init, initialises SettingsManager, then fetches settings and waits for the
 * callback by advancing the main looper. It checks both what reached the callback and what the
 * manager keeps afterwards: the caller name and the device id that Rocket reports.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The SDK's settings, fetched through the settings library from the game server stand-in. */
@RunWith(GameServerRunner.class)
public class SettingsManagerTest extends AppTestBase {

    /**
     * Same polling as the login tests' helper, but each of the up to 400 rounds advances the
     * looper by 250 ms instead of 100 ms.
     */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return done.getAsBoolean();
    }

    @Test
    public void fetchedSettingsReachTheCallbackAndAreKept() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // The settings calls come only after init has ended, successfully or not.
        assertTrue(await(() -> app.getInitResult() != GameApplication.STATUS_INITING));
        // Initialisation comes before the fetch, and the fetch's answer is read only through its
        // callback.
        SettingsManager.INSTANCE.initSettings2(app, true);
        AtomicReference<SettingsData> answer = new AtomicReference<>();
        SettingsManager.INSTANCE.fetchSettings(data -> {
            answer.set(data);
            // The callback type requires a return value, so null is returned.
            return null;
        });
        assertTrue(await(() -> answer.get() != null));

        // The stand-in echoes the caller name that the SDK mode adds, and the device id.
        assertEquals("gsdk", answer.get().getAppSettings().getString("caller_name"));
        String deviceId = Rocket.getInstance().getDeviceID(app);
        assertNotNull(deviceId);
        // Read from getSettingsJson after the callback has run, which shows the fetched settings
        // are kept by the manager and not only handed to the callback.
        assertEquals(deviceId, SettingsManager.INSTANCE.getSettingsJson().getString("device_id"));
    }
}
