/*
 * Drives the analytics bridge targets through UNBridge and checks what reaches Firebase Analytics.
 * A Robolectric shadow replaces logEvent and records each event name and Bundle in a static list.
 * Each test sends a synchronous bridge call, then polls that list with awaitLogged, which advances
 * the main looper between scans so that posted work can run. The pay test expects the sent value
 * scaled by 0.5 and the currency passed through unchanged.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bytedance.unbridge.UNBridge;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.adjust", shadows = AdjustModuleTest.ShadowFirebaseAnalytics.class)
public class AdjustModuleTest extends AppTestBase {

    /** Where the SDK hands an event on: Firebase Analytics' logEvent, seen here. */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        /**
         * Each entry is {name, params}. The list is static and nothing here clears it, so the
         * first test's count filters by event name instead of using the list size.
         */
        static final List<Object[]> LOGGED = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            // Records the call in place of the real Firebase logging, so the test can read back
            // exactly what the SDK handed on.
            LOGGED.add(new Object[]{name, params});
        }
    }

    private static Bundle awaitLogged(String name) throws Exception {
        for (int i = 0; i < 300; i++) {
            // Iterates over a copy, so an event logged while the scan runs cannot disturb the
            // loop.
            for (Object[] logged : new ArrayList<>(ShadowFirebaseAnalytics.LOGGED)) {
                if (name.equals(logged[0])) {
                    return (Bundle) logged[1];
                }
            }
            // Each of the 300 rounds advances the looper by 50 ms and sleeps 10 ms of real time,
            // about 3 s of real waiting before the AssertionError.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        throw new AssertionError("Firebase Analytics got no " + name);
    }

    @Test
    public void analyticsEventIsHandedOnWithItsParams() throws Exception {
        UNBridge.handleMsgFromUnitySync(call("sendAnalyticsEvent", "{\"event\":\"level_up\",\"params\":{\"level\":3,\"value\":1.5}}"));
        Bundle params = awaitLogged("level_up");
        assertEquals("3", params.getString("level"));
        assertEquals(1.5f, params.getFloat("value"), 0);

        UNBridge.handleMsgFromUnitySync(call("sendAnalyticsEvent", "{\"event\":\"empty\",\"params\":{}}"));
        // The count must be 1, meaning only the level_up event is present. An event with empty
        // params is therefore not expected to be logged. This is checked without waiting, straight
        // after the synchronous call.
        assertEquals(1, ShadowFirebaseAnalytics.LOGGED.stream().filter(e -> e[0].equals("level_up") || e[0].equals("empty")).count());
    }

    @Test
    public void payEventValueIsScaledByTheSettingsCoefficient() throws Exception {
        UNBridge.handleMsgFromUnitySync(call("sendPayAnalyticsEvent", "{\"event\":\"purchase\",\"value\":4.99,\"currency\":\"USD\"}"));
        Bundle params = awaitLogged("purchase");
        // Expects 4.99 × 0.5 = 2.495, compared as a float with a tolerance of 1e-6.
        assertEquals(4.99f * 0.5f, params.getFloat(FirebaseAnalytics.Param.VALUE), 1e-6);
        assertEquals("USD", params.getString(FirebaseAnalytics.Param.CURRENCY));
    }
}
