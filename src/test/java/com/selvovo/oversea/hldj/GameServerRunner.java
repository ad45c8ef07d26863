package com.selvovo.oversea.hldj;

import com.gsdk.standin.GameServerStandIn;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

/**
 * Robolectric with the game server stand-in on loopback: the server starts before any Application
 * of these tests is made, and the SDK's hosts point at it through gsdk.server.url.
 */
public class GameServerRunner extends RobolectricTestRunner {
    private static String baseUrl;

    public GameServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started in the constructor, before any Application of these tests exists.
        startServer();
    }

    /** Points the SDK at this path of the stand-in for one test, e.g. one it answers with errors. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ServerPath {
        String value();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ServerPath path = method.getAnnotation(ServerPath.class);
        // Set before each test, so a ServerPath from an earlier test does not stick. It is set
        // ahead of super.beforeTest, which makes the Application.
        System.setProperty("gsdk.server.url", baseUrl + (path == null ? "" : path.value()));
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Synchronized and idempotent: only the first call starts the server.
     */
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
