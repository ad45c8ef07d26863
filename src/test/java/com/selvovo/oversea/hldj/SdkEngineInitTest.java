package com.selvovo.oversea.hldj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.unity.plugin.GameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The init that the Application starts, against the game server stand-in. It runs once per
 * process, so each test gets a sandbox of its own (a distinct instrumentedPackages value makes
 * Robolectric build a fresh one).
 */
@RunWith(GameServerRunner.class)
public class SdkEngineInitTest extends AppTestBase {

    /** Lets the main looper's clock run while the network works, until the init has an answer. */
    private static Pair<Integer, String> awaitInit(GameApplication app) throws InterruptedException {
        // At most 400 rounds: about 10 s of real sleep and 100 s of the looper's clock, so timers
        // set by the init can fire.
        for (int i = 0; i < 400 && app.getInitResult() == GameApplication.STATUS_INITING; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return app.getInitResult();
    }

    @Test
    @Config(instrumentedPackages = "sandbox.init.error")
    @GameServerRunner.ServerPath("/missing")
    public void initTimesOutWhenServerAnswersErrorAndNoIdIsKnown() throws Exception {
        // The Application started the init on its own; this test only watches it.
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // A second init while the first still waits for a device id only reports the repeat.
        Answer second = new Answer();
        // Called while the first init is still running.
        app.initSdk(second);
        assertEquals(-901004, second.code);
        Pair<Integer, String> result = awaitInit(app);
        // The first init does not succeed, and no device id is stored.
        assertEquals(Integer.valueOf(-901002), result.first);
        assertTrue(TextUtils.isEmpty(Rocket.getInstance().getDeviceID(app)));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.init.repeat")
    public void laterInitAnswersWithTheDid() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // The Application's own init must succeed first, so the next call is a later init.
        assertEquals(GameApplication.STATUS_INIT_SUCCESS, awaitInit(app));
        Answer third = new Answer();
        app.initSdk(third);
        // Up to 100 rounds. Integer.MIN_VALUE means no answer yet.
        for (int i = 0; i < 100 && third.code == Integer.MIN_VALUE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(0, third.code);
        assertEquals(Rocket.getInstance().getDeviceID(app), third.did);
    }

    private static class Answer implements InitCallback {
        /**
         * Integer.MIN_VALUE marks no callback yet, since both 0 and negative codes are real
         * answers.
         */
        int code = Integer.MIN_VALUE;
        String did;

        @Override
        public void onSuccess(InitResult initResult) {
            code = initResult.code;
            did = initResult.did;
        }

        @Override
        public void onFailed(int code, String message) {
            // A failure leaves did null.
            this.code = code;
        }
    }
}
