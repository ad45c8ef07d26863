package com.selvovo.oversea.hldj;

import com.gsdk.standin.GameServerStandIn;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric with the game server stand-in on loopback: the server starts before any Application
 * of these tests is made, and the SDK's hosts point at it through gsdk.server.url.
 */
public class GameServerRunner extends RobolectricTestRunner {
    private static String baseUrl;

    public GameServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    public static synchronized String startServer() {
        if (baseUrl == null) {
            try {
                baseUrl = new GameServerStandIn().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("game server stand-in did not start", e);
            }
            System.setProperty("gsdk.server.url", baseUrl);
        }
        return baseUrl;
    }
}
